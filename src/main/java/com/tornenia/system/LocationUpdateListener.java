/*
 * Callback for a location update result, with the UPDATE_SUCCEEDED and UPDATE_FAILED codes.
 */
package com.tornenia.system;

public interface LocationUpdateListener
{
    public static final int UPDATE_SUCCEEDED = 1;
    public static final int UPDATE_FAILED = 0;

    public void onLocationUpdated(int result);
}
