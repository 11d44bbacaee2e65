package com.tornenia.system;

import app.midp.ui.impl.CanvasImpl;
import app.ui.Displayable;
import app.ui.Display;

/**
 * Singleton that answers device queries with fixed values; the listener setters only store the
 * listener.
 */
public class DeviceControl
{
    public static final int FLIP_OPENED = 6;
    public static final int MEMORY_CARD = 9;
    public static final int MEMORY_CARD_OFF = 0;
    public static final int MEMORY_CARD_READ_ONLY = 1;
    public static final int MEMORY_CARD_WRITABLE = 2;
    public static final int MEMORY_CARD_WRITE_PROTECTED = 3;
    public static final int NEW_ARRIVAL_STATE_CALL = 10;
    public static final int NEW_ARRIVAL_STATE_MAIL = 11;
    public static final int SPEAKER_INTERNAL = 13;
    public static final int SPEAKER_STATE = 14;
    public static final int VIBRATION = 15;
    public static final int BATTERY = 2;
    public static final int BACK_LIGHT = 1;
    public static final int KEY_STATE = 3;
    public static final int FIELD_INTENSITY = 4;
    public static final int FLIP_CLOSED = 5;
    /**
     * Shares the value 3 with KEY_STATE, so queryState answers both with the same key bits.
     */
    public static final int EIGHT_DIRECTIONS = 3;
    public static final int FLIP_STATE = 7;
    public static final int SPEAKER_EXTERNAL = 12;
    private static final DeviceControl instance = new DeviceControl();
    /**
     * Each slot holds one listener; a later set call replaces it and passing null stores null.
     */
    private static BodyOpenListener bodyOpenListener;
    private static LocationUpdateListener locationUpdateListener;
    private static MailListener mailListener;
    private static MemoryCardListener memoryCardListener;
    private static PhoneStateListener phoneStateListener;
    private static RingStateListener ringStateListener;
    private static ScheduledAlarmListener scheduledAlarmListener;
    private static SpeakerStateListener speakerStateListener;
    private static TelephonyListener telephonyListener;

    private DeviceControl()
    {
    }

    public static void setBodyOpenListener(BodyOpenListener bodyopenlistener)
    {
        bodyOpenListener = bodyopenlistener;
    }

    public static void setLocationUpdateListener(LocationUpdateListener locationupdatelistener)
    {
        locationUpdateListener = locationupdatelistener;
    }

    public static void setMailListener(MailListener maillistener)
    {
        mailListener = maillistener;
    }

    public static void setMemoryCardListener(MemoryCardListener memorycardlistener)
    {
        memoryCardListener = memorycardlistener;
    }

    public static void setPhoneStateListener(PhoneStateListener phonestatelistener)
    {
        phoneStateListener = phonestatelistener;
    }

    public static void setRingStateListener(RingStateListener ringstatelistener)
    {
        ringStateListener = ringstatelistener;
    }

    public static void setScheduledAlarmListener(ScheduledAlarmListener scheduledalarmlistener)
    {
        scheduledAlarmListener = scheduledalarmlistener;
    }

    public static void setSpeakerStateListener(SpeakerStateListener speakerstatelistener)
    {
        speakerStateListener = speakerstatelistener;
    }

    public static void setTelephonyListener(TelephonyListener telephonylistener)
    {
        telephonyListener = telephonylistener;
    }

    public static final DeviceControl getInstance()
    {
        return instance;
    }

    /**
     * Battery and field intensity always give 100, flip state FLIP_OPENED, memory card 0 and
     * speaker state SPEAKER_INTERNAL. Any id not listed gives -1.
     */
    public int queryState(int int1)
    {
        int id;
        switch (int1)
        {
            case BATTERY:
            case FIELD_INTENSITY:
                id = 100;
                break;
            case EIGHT_DIRECTIONS:
                // Bit for the last key pressed on the current canvas, 0 if none
                final Displayable displayable = Display.getEventDispatcher().getCurrent();
                // The cast below is done only for a displayable of type 1; no displayable, or any
                // other type, gives 0.
                if (displayable == null || displayable.getType() != 1)
                {
                    id = 0;
                    break;
                }
                int id2 = ((CanvasImpl) displayable).getLastKeyCode();
                // The keyMap codes for 1 and 2 are checked before the raw codes, so they take
                // precedence over a raw code with the same value.
                if (id2 == org.briviro.core.DisplayManager.display.getKeyCode(1))
                    id = 131072;
                else
                {
                    if (id2 == org.briviro.core.DisplayManager.display.getKeyCode(2))
                    {
                        id = 262144;
                        // Leaves the outer switch directly, skipping the raw-code switch.
                        break;
                    }
                    // One bit per key. '0' to '9' give bits 0 to 9, so '5' (53) gives 32. '*'
                    // gives 1024 and '#' gives 2048. Raw codes 1, 2, 5, 6 and 8 give bits 12 to
                    // 16. Any other code gives 0.
                    switch (id2)
                    {
                        case 1:
                            id = 4096;
                            break;
                        case 2:
                            id = 8192;
                            break;
                        case 5:
                            id = 16384;
                            break;
                        case 6:
                            id = 32768;
                            break;
                        case 8:
                            id = 65536;
                            break;
                        // '#', '*' and the digit keys '0' to '9'
                        case 35:
                            id = 2048;
                            break;
                        case 42:
                            id = 1024;
                            break;
                        case 48:
                            id = 1;
                            break;
                        case 49:
                            id = 2;
                            break;
                        case 50:
                            id = 4;
                            break;
                        case 51:
                            id = 8;
                            break;
                        case 52:
                            id = 16;
                            break;
                        case 53:
                            id = 32;
                            break;
                        case 54:
                            id = 64;
                            break;
                        case 55:
                            id = 128;
                            break;
                        case 56:
                            id = 256;
                            break;
                        case 57:
                            id = 512;
                            break;
                        default:
                            id = 0;
                            break;
                    }
                }
                break;
            case FLIP_STATE:
                id = FLIP_OPENED;
                break;
            case MEMORY_CARD:
                id = 0;
                break;
            case SPEAKER_STATE:
                id = SPEAKER_INTERNAL;
                break;
            default:
                id = -1;
                break;
        }
        return id;
    }

    /**
     * Always false, whatever the id.
     */
    public boolean isFeatureSupported(int int1)
    {
        return false;
    }

    /**
     * Only VIBRATION and BACK_LIGHT report as enabled.
     */
    public boolean isEnabledFeature(int int1)
    {
        boolean success;
        switch (int1)
        {
            case VIBRATION:
                success = true;
                break;
            case BACK_LIGHT:
                success = true;
                break;
            default:
                success = false;
        }
        return success;
    }

    public int getMemoryCardStatus()
    {
        return MEMORY_CARD_OFF;
    }

    /**
     * Always 0; only queryState reports key bits.
     */
    public int getKeyState()
    {
        return MEMORY_CARD_OFF;
    }

    /**
     * Fixed upper bound for volume levels.
     */
    public int getMaxVolume()
    {
        return 10;
    }

    public String getRegionName()
    {
        // Fixed value; it does not depend on the device's position.
        return "\u6771\u4eac";
    }

    /**
     * Does nothing; setSoundLevel below is also empty.
     */
    public void reset()
    {
    }

    public void setSoundLevel(int int1, int int2, int int3)
    {
    }

    /**
     * Reports success for VIBRATION and BACK_LIGHT only; the flag is ignored and nothing changes.
     */
    public boolean applyFeature(int int1, boolean boolean2)
    {
        boolean success;
        switch (int1)
        {
            case VIBRATION:
                success = true;
                break;
            case BACK_LIGHT:
                success = true;
                break;
            default:
                success = false;
        }
        return success;
    }

    /**
     * Always false; no flag is stored.
     */
    public boolean setFeatureFlag(int int1, boolean boolean2)
    {
        return false;
    }
}
