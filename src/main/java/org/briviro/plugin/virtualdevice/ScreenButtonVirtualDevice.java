package org.briviro.plugin.virtualdevice;

import java.util.Properties;

import org.briviro.core.EventDispatcher;
import org.briviro.plugin.Paintable;
import org.briviro.plugin.TouchHandler;
import org.briviro.plugin.virtualdevice.control.TouchButton;

public abstract class ScreenButtonVirtualDevice extends DefaultVirtualDevice {

    /**
     * This field is static, so onDestroy on any instance clears it for all; the next device's load
     * sets it again.
     */
    static boolean active = true;
    public boolean autoFire = false;

    public abstract void configure(Properties properties);

    /**
     * Adds the button as both a touch listener and a paint listener.
     */
    public static final void registerButton(TouchButton button) {
        EventDispatcher.addListener((TouchHandler) button);
        EventDispatcher.addListener((Paintable) button);
    }

    @Override
    public void onDestroy() {
        active = false;
        // wakes it, so that it ends before a next device's load sets active again
        WTKPropVirtualDevice.autoFireThread.interrupt();
        super.onDestroy();
    }
}
