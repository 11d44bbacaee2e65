/*
 * Singleton front for device queries that answers mostly with constant values, except for the
 * key-state query, which reads the last key pressed on the current game canvas. Static setters
 * each hold one listener per event kind. The int constants serve as query ids, feature ids and
 * result codes, and some share a value, so a switch case also matches every other constant with
 * the same number.
 */
package com.tornenia.system;

import app.midp.ui.impl.CanvasImpl;
import app.ui.Displayable;
import app.ui.Display;
import app.ui.GameCanvas;

public class DeviceControl
{
    /**
     * queryState(FLIP_STATE) returns FLIP_OPENED; passing 5 or 6 itself as a query id falls to the
     * default and gives -1.
     */
    public static final int FLIP_OPENED = 6;
    public static final int MEMORY_CARD = 9;
    /**
     * Status codes 0 to 3; getMemoryCardStatus returns one of these, while MEMORY_CARD (9) is the
     * matching query id.
     */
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
    /**
     * Same value as EIGHT_DIRECTIONS, so queryState(KEY_STATE) takes the same last-key path.
     */
    public static final int KEY_STATE = 3;
    public static final int FIELD_INTENSITY = 4;
    public static final int FLIP_CLOSED = 5;
    public static final int EIGHT_DIRECTIONS = 3;
    public static final int FLIP_STATE = 7;
    public static final int SPEAKER_EXTERNAL = 12;
    /**
     * Built when the class loads; the private constructor keeps this the only instance.
     */
    private static final DeviceControl instance = new DeviceControl();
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

    /**
     * Each setter overwrites one static slot, so a later call replaces the earlier listener rather
     * than adding one, and null clears it.
     */
    public static void setBodyOpenListener(BodyOpenListener listener)
    {
        bodyOpenListener = listener;
    }

    public static void setLocationUpdateListener(LocationUpdateListener listener)
    {
        locationUpdateListener = listener;
    }

    public static void setMailListener(MailListener listener)
    {
        mailListener = listener;
    }

    public static void setMemoryCardListener(MemoryCardListener listener)
    {
        memoryCardListener = listener;
    }

    public static void setPhoneStateListener(PhoneStateListener listener)
    {
        phoneStateListener = listener;
    }

    public static void setRingStateListener(RingStateListener listener)
    {
        ringStateListener = listener;
    }

    public static void setScheduledAlarmListener(ScheduledAlarmListener listener)
    {
        scheduledAlarmListener = listener;
    }

    public static void setSpeakerStateListener(SpeakerStateListener listener)
    {
        speakerStateListener = listener;
    }

    public static void setTelephonyListener(TelephonyListener listener)
    {
        telephonyListener = listener;
    }

    public static final DeviceControl getInstance()
    {
        return instance;
    }

    /**
     * Returns 100 for BATTERY and FIELD_INTENSITY, fixed codes for flip, memory card and speaker,
     * a key bit for EIGHT_DIRECTIONS or KEY_STATE, and -1 for any other id, including BACK_LIGHT
     * and VIBRATION.
     */
    public int queryState(int stateId)
    {
        int value;
        switch (stateId)
        {
            case BATTERY:
            case FIELD_INTENSITY:
                value = 100;
                break;
            case EIGHT_DIRECTIONS:
                // Bit for the last key pressed on the current canvas, 0 if none
                final Displayable displayable = Display.getEventDispatcher().getCurrent();
                // The type test comes before the CanvasImpl cast below; a GAMECANVAS displayable
                // that is not a CanvasImpl would make the cast throw ClassCastException.
                if (displayable == null || displayable.getType() != Displayable.GAMECANVAS)
                {
                    value = 0;
                    break;
                }
                // Each result has at most one bit set: digit n gives 1 << n (KEY_NUM5 gives 32),
                // star bit 10, pound bit 11, raw codes 1, 2, 5, 6 and 8 bits 12 to 16, UP bit 17,
                // LEFT bit 18.
                int keyCode = ((CanvasImpl) displayable).getLastKeyCode();
                // The keyMap codes for UP and LEFT are checked before the raw codes, so they take
                // precedence over a raw code with the same value.
                if (keyCode == org.briviro.core.DisplayManager.display.getKeyCode(GameCanvas.UP))
                    value = 131072;
                else
                {
                    if (keyCode == org.briviro.core.DisplayManager.display.getKeyCode(GameCanvas.LEFT))
                    {
                        value = 262144;
                        // This break leaves the outer switch at once; the UP branch instead
                        // reaches the break after the inner switch.
                        break;
                    }
                    // Only codes equal to neither key-map value get here; an unlisted code gives
                    // 0.
                    switch (keyCode)
                    {
                        case 1:
                            value = 4096;
                            break;
                        case 2:
                            value = 8192;
                            break;
                        case 5:
                            value = 16384;
                            break;
                        case 6:
                            value = 32768;
                            break;
                        case 8:
                            value = 65536;
                            break;
                        // '#', '*' and the digit keys '0' to '9'
                        case GameCanvas.KEY_POUND:
                            value = 2048;
                            break;
                        case GameCanvas.KEY_STAR:
                            value = 1024;
                            break;
                        case GameCanvas.KEY_NUM0:
                            value = 1;
                            break;
                        case GameCanvas.KEY_NUM1:
                            value = 2;
                            break;
                        case GameCanvas.KEY_NUM2:
                            value = 4;
                            break;
                        case GameCanvas.KEY_NUM3:
                            value = 8;
                            break;
                        case GameCanvas.KEY_NUM4:
                            value = 16;
                            break;
                        case GameCanvas.KEY_NUM5:
                            value = 32;
                            break;
                        case GameCanvas.KEY_NUM6:
                            value = 64;
                            break;
                        case GameCanvas.KEY_NUM7:
                            value = 128;
                            break;
                        case GameCanvas.KEY_NUM8:
                            value = 256;
                            break;
                        case GameCanvas.KEY_NUM9:
                            value = 512;
                            break;
                        default:
                            value = 0;
                            break;
                    }
                }
                break;
            // The flip reads as open (6), the memory card as 0, which equals MEMORY_CARD_OFF, and
            // the speaker as SPEAKER_INTERNAL (13).
            case FLIP_STATE:
                value = FLIP_OPENED;
                break;
            case MEMORY_CARD:
                value = 0;
                break;
            case SPEAKER_STATE:
                value = SPEAKER_INTERNAL;
                break;
            default:
                value = -1;
                break;
        }
        return value;
    }

    /**
     * Returns false for every id, without consulting isEnabledFeature.
     */
    public boolean isFeatureSupported(int feature)
    {
        return false;
    }

    /**
     * True only for VIBRATION (15) and BACK_LIGHT (1); any other id, known or not, gives false.
     */
    public boolean isEnabledFeature(int feature)
    {
        boolean success;
        switch (feature)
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
     * Returns MEMORY_CARD_OFF (0), the same value queryState(MEMORY_CARD) reports.
     */
    public int getMemoryCardStatus()
    {
        return MEMORY_CARD_OFF;
    }

    /**
     * Returns 0, unlike queryState(KEY_STATE), which reads the last pressed key.
     */
    public int getKeyState()
    {
        return 0;
    }

    public int getMaxVolume()
    {
        return 10;
    }

    /**
     * Returns a fixed string written as Unicode escapes, independent of any device state.
     */
    public String getRegionName()
    {
        return "\u6771\u4eac";
    }

    public void reset()
    {
    }

    public void setSoundLevel(int int1, int int2, int int3)
    {
    }

    /**
     * The result matches isEnabledFeature for the same id; the enable argument does not change it,
     * and no state is kept.
     */
    public boolean applyFeature(int feature, boolean enable)
    {
        boolean success;
        switch (feature)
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

    public boolean setFeatureFlag(int feature, boolean flag)
    {
        return false;
    }
}
