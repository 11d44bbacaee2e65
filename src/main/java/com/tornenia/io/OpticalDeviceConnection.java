/*
 * Connector variant adding a close call for optics and a readiness test on an int result.
 */
package com.tornenia.io;

import api.platform.io.Connector;

public interface OpticalDeviceConnection extends Connector
{
    public void closeOptics();
    public boolean isOpticalReady(int result);
}
