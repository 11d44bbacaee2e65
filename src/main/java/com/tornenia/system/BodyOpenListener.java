/*
 * Callbacks for body opened and closed events; DeviceControl holds one registered instance.
 */
package com.tornenia.system;

public interface BodyOpenListener
{
    public void onBodyOpened();
    public void onBodyClosed();
}
