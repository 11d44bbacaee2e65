/*
 * Callbacks for ringing starting and stopping; DeviceControl holds one registered instance.
 */
package com.tornenia.system;

public interface RingStateListener
{
    public void onRingStopped();
    public void onRingStarted();
}
