/*
 * Callbacks for the speaker turning on and off; DeviceControl holds one registered instance.
 */
package com.tornenia.system;

public interface SpeakerStateListener
{
    public void onSpeakerOn();
    public void onSpeakerOff();
}
