/*
 * Callback for a triggered scheduled alarm, passed the string named aid.
 */
package com.tornenia.system;

public interface ScheduledAlarmListener
{
    public void onAlarmTriggered(String aid);
}
