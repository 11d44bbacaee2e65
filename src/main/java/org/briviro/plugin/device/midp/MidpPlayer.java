package org.briviro.plugin.device.midp;

import android.media.MediaPlayer;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Presents an Android MediaPlayer as a Player. state starts at 100, becomes 200 after prepare, 300
 * when stopped or after prefetch, 400 while playing, and 0 after close.
 */
public class MidpPlayer implements Player, MediaPlayer.OnCompletionListener {

    private final static String LOG_TAG = "MIDP player";

    private int state = 100;

    private MediaPlayer mediaPlayer;

    private Vector listeners;

    private int loopCount;

    private int completedLoops;

    private MidpVolumeControl volumeControl;

    private String contentType;

    /**
     * Looping starts off, and completion callbacks arrive at onCompletion.
     */
    public MidpPlayer(MediaPlayer mp) {
        this.mediaPlayer = mp;
        mediaPlayer.setOnCompletionListener(this);
        listeners = new Vector();
        mediaPlayer.setLooping(false);
    }

    private final void notifyListeners(String event, Object eventData) {
        Enumeration en = listeners.elements();
        while (en.hasMoreElements()) {
            PlayerListener next = (PlayerListener) en.nextElement();
            next.playerUpdate(this, event, eventData);
        }
    }

    // 添加监听器
    @Override
    public void addPlayerListener(PlayerListener p) {
        // The same listener is never added twice.
        if (!listeners.contains(p)) {
            listeners.add(p);
        }
    }

    @Override
    public void setLoopCount(int count) {
        // Only -1 or counts above 1 change anything. 0 and 1 keep the previous looping flag and
        // loopCount. Android loops only forever, so a count is played out by onCompletion.
        if (count == -1 || count > 1) {
            mediaPlayer.setLooping(count == -1);
            loopCount = count;
        }
    }

    // 移除监听器
    @Override
    public void removePlayerListener(PlayerListener p) {
        listeners.remove(p);
    }

    @Override
    public void close() {
        // stopped is sent only while playing. release and closed happen in every state.
        if (state == 400) {
            notifyListeners("stopped", null);
            mediaPlayer.stop();
        }
        mediaPlayer.release();
        notifyListeners("closed", null);
        state = 0;
    }

    @Override
    public Control[] getControls() {
        Control[] result = new Control[1];
        // A control made here is not stored, so it differs from the one getControl later returns.
        result[0] = volumeControl == null ? new MidpVolumeControl(mediaPlayer) : volumeControl;
        return result;
    }

    @Override
    public void deallocate() {
    }

    @Override
    public long getMediaTime() {
        return mediaPlayer.getCurrentPosition();
    }

    // 必要时先准备播放器, 然后将状态设为 300
    @Override
    public void prefetch() throws MediaException {
        if (state == 100) {
            realize();
        }

        // A prepared player becomes 300; a started (400) or closed (0) one keeps its state.
        if (state == 200) {
            state = 300;
        }
    }

    // 状态为 100 时准备播放器, 并将状态设为 200
    @Override
    public void realize() throws MediaException {
        try {
            if (state == 100) {
                // Any failure from prepare is rethrown as MediaException with no cause. In states
                // other than 100 nothing happens.
                mediaPlayer.prepare();
                state = 200;
            }
        } catch (Exception e) {
            throw new MediaException();
        }
    }

    @Override
    public long setMediaTime(long now) throws MediaException {
        // Requests past the end are clamped. With duration 5000 and now 8000, the seek goes to
        // 5000 and 5000 is returned.
        long duration = mediaPlayer.getDuration();
        if (duration < now) {
            now = duration;
        }
        try {
            mediaPlayer.seekTo((int) now);
        } catch (IllegalStateException e) {
            throw new MediaException();
        }
        return now;
    }

    @Override
    public String getContentType() {
        return contentType;
    }

    @Override
    public long getDuration() {
        return mediaPlayer.getDuration();
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public Control getControl(String controlType) {
        // Matches any type string containing VolumeControl, so qualified names work too. The same
        // instance is returned each time, and a null type throws.
        if (controlType.indexOf("VolumeControl") != -1) {
            if (volumeControl == null) {
                volumeControl = new MidpVolumeControl(mediaPlayer);
            }
            return volumeControl;
        }
        return null;
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        if (player == mediaPlayer) {
            // With loopCount 3, the first two completions play it again, and the third leaves it
            // stopped (300) and sends endOfMedia. A loopCount of -1 loops in Android and never
            // ends, and a loopCount of 0 ends on the first completion.
            completedLoops++;
            if (completedLoops >= loopCount && loopCount != -1) {
                state = 300;
                notifyListeners("endOfMedia", null);
            } else {
                mediaPlayer.start();
            }
        }
    }

    public void setContentType(String type) {
        this.contentType = type;
    }

    @Override
    public void start() throws MediaException {
        // From 100 the player is prepared first. In 400 or 0 this does nothing.
        if (state == 100) {
            realize();
        }
        if (state == 200 || state == 300) {
            // The loop counter restarts on each start.
            completedLoops = 0;
            try {
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                notifyListeners("error", e.getMessage());
                throw new MediaException();
            }
            notifyListeners("started", null);
            state = 400;
        }
    }

    @Override
    public void stop() throws MediaException {
        if (state == 400) {
            try {
                // pause rather than stop keeps the player resumable by start, which matches the
                // return to 300.
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                notifyListeners("error", e.getMessage());
                throw new MediaException();
            }
            notifyListeners("stopped", null);
            state = 300;
        }
    }

}
