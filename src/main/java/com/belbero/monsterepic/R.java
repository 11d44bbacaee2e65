package com.belbero.monsterepic;

public final class R {
}
