package com.belbero.monsterepic;

/**
 * No attributes are defined, so this class has no members.
 */
public final class R$attr {
}
