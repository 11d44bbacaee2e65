package com.belbero.monsterepic;

/**
 * Raw resource ids use type 0x03; device is 0x7F030000 = 2130903040.
 */
public final class R$raw {

    // aapt resource value: 0x7F030000
    public static final int device = 2130903040;

    // aapt resource value: 0x7F030001
    public static final int device_fwvga = 2130903041;

    // aapt resource value: 0x7F030002
    public static final int device_hvga = 2130903042;

    // aapt resource value: 0x7F030003
    public static final int device_qvga = 2130903043;

    // aapt resource value: 0x7F030004
    public static final int device_wvga = 2130903044;
}
