package com.tornenia.io;

import app.midp.io.Connector;

/**
 * A Connector that adds closing the optics and a readiness check.
 */
public interface OpticalDeviceConnection extends Connector
{
    public void closeOptics();
    public boolean isOpticalReady(int result);
}
