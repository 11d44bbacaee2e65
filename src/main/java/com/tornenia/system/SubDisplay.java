/*
 * Singleton that reports fixed figures for a secondary display: a 120 by 120 screen, a 120 by 100
 * area, palette size 256, and always visible.
 */
package com.tornenia.system;

import app.ui.Image;

public class SubDisplay
{
    private static final SubDisplay instance = new SubDisplay();

    public static SubDisplay getInstance()
    {
        return instance;
    }

    public void setDisplayImage(Image image)
    {
    }

    public int getPaletteSize()
    {
        return 256;
    }

    public boolean isVisible()
    {
        return true;
    }

    public void refresh()
    {
    }

    public int getScreenWidth()
    {
        return 120;
    }

    public int getScreenHeight()
    {
        return 120;
    }

    /**
     * Differs from getScreenHeight (120), so callers must choose which height they need; this one
     * is 100.
     */
    public int getHeight()
    {
        return 100;
    }

    public int getWidth()
    {
        return 120;
    }

    public void setOffset(int x, int y)
    {
    }

}
