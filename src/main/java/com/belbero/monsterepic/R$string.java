package com.belbero.monsterepic;

/**
 * String ids use type 0x04. Entry indexes do not follow the field order: app_name is 0x7F040000 =
 * 2130968576 and yes is 0x7F040011. Ids may change when regenerated, so refer to the fields rather
 * than the numbers.
 */
public final class R$string {

    // aapt resource value: 0x7F040004
    public static final int about = 2130968580;

    // aapt resource value: 0x7F040014
    public static final int about_dialog = 2130968596;

    // aapt resource value: 0x7F04000E
    public static final int alert = 2130968590;

    // aapt resource value: 0x7F040000
    public static final int app_name = 2130968576;

    // aapt resource value: 0x7F040015
    public static final int cancel = 2130968597;

    // aapt resource value: 0x7F040016
    public static final int confirm = 2130968598;

    // aapt resource value: 0x7F040006
    public static final int device = 2130968582;

    // aapt resource value: 0x7F04000B
    public static final int disable_sensor = 2130968587;

    // aapt resource value: 0x7F04000C
    public static final int disable_smooth_scale = 2130968588;

    // aapt resource value: 0x7F040008
    public static final int enable_sensor = 2130968584;

    // aapt resource value: 0x7F04000D
    public static final int enable_smooth_scale = 2130968589;

    // aapt resource value: 0x7F040010
    public static final int exit = 2130968592;

    // aapt resource value: 0x7F040013
    public static final int exit_dialog = 2130968595;

    // aapt resource value: 0x7F040009
    public static final int hide_vd = 2130968585;

    // aapt resource value: 0x7F040001
    public static final int launcher = 2130968577;

    // aapt resource value: 0x7F04000F
    public static final int no = 2130968591;

    // aapt resource value: 0x7F040003
    public static final int no_midlet_found = 2130968579;

    // aapt resource value: 0x7F040017
    public static final int reject = 2130968599;

    // aapt resource value: 0x7F040002
    public static final int restart = 2130968578;

    // aapt resource value: 0x7F040005
    public static final int service_name = 2130968581;

    // aapt resource value: 0x7F04000A
    public static final int show_vd = 2130968586;

    // aapt resource value: 0x7F040007
    public static final int skip = 2130968583;

    // aapt resource value: 0x7F040012
    public static final int smsnotify = 2130968594;

    // aapt resource value: 0x7F040011
    public static final int yes = 2130968593;
}
