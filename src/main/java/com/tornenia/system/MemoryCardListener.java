/*
 * Callbacks for memory card insertion and removal; DeviceControl holds one registered instance.
 */
package com.tornenia.system;

public interface MemoryCardListener
{
    public void onMemoryCardRemoved();
    public void onMemoryCardInserted();
}
