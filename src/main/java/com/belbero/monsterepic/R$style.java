package com.belbero.monsterepic;

/**
 * Style ids use type 0x05; Theme_NoBackground is 0x7F050000 = 2131034112.
 */
public final class R$style {

    // aapt resource value: 0x7F050000
    public static final int Theme_NoBackground = 2131034112;
}
