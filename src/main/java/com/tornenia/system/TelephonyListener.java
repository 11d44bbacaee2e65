/*
 * Callbacks for an incoming call, with number and name, and for that call ending.
 */
package com.tornenia.system;

public interface TelephonyListener
{
    public void onIncomingCall(String number, String name);
    public void onCallEnded();
}
