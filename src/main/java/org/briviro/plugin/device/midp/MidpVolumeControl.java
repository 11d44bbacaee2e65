/*
 * Keeps a volume level and a mute flag, and after each change applies their combination to one
 * MediaPlayer. The same value is set on both channels. The defaults, full volume and not muted,
 * reach the player only with the first setLevel or setMute call.
 */
package org.briviro.plugin.device.midp;

import android.media.MediaPlayer;

import javax.microedition.media.Control;

/**
 * The volume control of a MidpPlayer: a level from 0 to 100 and mute, set on its MediaPlayer.
 */
public class MidpVolumeControl implements Control {
    private final MediaPlayer player;
    private int level = 100;
    private boolean muted;

    public MidpVolumeControl(final MediaPlayer player) {
        this.player = player;
    }

    /**
     * Combines both settings into one float: level 50 gives 0.5, and muted gives 0 whatever the
     * level.
     */
    private void apply() {
        // Muting leaves level untouched, so unmuting brings back the earlier volume.
        float volume = muted ? 0 : level / 100f;
        player.setVolume(volume, volume);
    }

    /** Levels outside 0 to 100 are clamped; the level set is returned. */
    public int setLevel(final int level) {
        // For example, 150 is stored as 100 and -5 as 0, and the stored value is what the caller
        // gets back.
        this.level = Math.max(0, Math.min(100, level));
        apply();
        return this.level;
    }

    public void setMute(final boolean mute) {
        muted = mute;
        apply();
    }
}
