package com.belbero.monsterepic;

import org.briviro.core.BriviroActivity;

/**
 * Empty; all activity behavior is inherited from BriviroActivity.
 */
public class AppActivity extends BriviroActivity {
}
