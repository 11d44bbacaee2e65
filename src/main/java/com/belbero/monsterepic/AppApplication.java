/*
 * Application entry point. After the base onCreate, it selects the device by name, turns on
 * message confirmation and sets global options, all before any activity starts.
 */
package com.belbero.monsterepic;

import org.briviro.core.BriviroApplication;
import org.briviro.core.DeviceManager;
import org.briviro.core.Options;
import org.briviro.plugin.gcf.AndroidMessageConnection;

public class AppApplication extends BriviroApplication {
	@Override
    public void onCreate() {
        super.onCreate();
        
        DeviceManager.setDevice("JSCLMEXADevice");
        
        // Static field, so the setting is shared by the whole process rather than held per
        // connection.
        AndroidMessageConnection.confirmRequired = true;
        Options.set(new int[] { 64160, -15, -14 });
    }
}
