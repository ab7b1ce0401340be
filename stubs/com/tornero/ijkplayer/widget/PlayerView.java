// Stand-in for the maker's video player library's PlayerView controller (video rendering needs native code): keeps the player state, renders nothing.
package com.tornero.ijkplayer.widget;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.tornero.ijkplayer.listener.OnPlayerBackListener;
import com.tornero.ijkplayer.listener.OnShowThumbnailListener;

/**
 * Player controller built around an activity's root view. Records the settings and the
 * playing state that the lifecycle calls move it through.
 */
public class PlayerView {

    private final Activity activity;
    private final ImageView thumbnailView;
    private String title;
    private int scaleType;
    private boolean forbidTouch;
    private boolean hideMenu;
    private boolean hideCenterPlayer;
    private String playSource;
    private OnPlayerBackListener playerBackListener;
    private boolean playing;
    private boolean pausedByLifecycle;
    private boolean released;
    private boolean fullScreen;

    public PlayerView(Activity activity, View rootView) {
        this.activity = activity;
        // In this stub the root view is ignored and no player controls are built, unlike the real
        // player, which lays out its video surface and controls there. The thumbnail view is a new
        // view attached nowhere, so a picture loaded into it is never seen.
        this.thumbnailView = new ImageView(activity);
    }

    public PlayerView setTitle(String title) {
        this.title = title;
        return this;
    }

    public PlayerView setScaleType(int scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    public PlayerView forbidTouch(boolean forbidTouch) {
        this.forbidTouch = forbidTouch;
        return this;
    }

    public PlayerView hideMenu(boolean hideMenu) {
        this.hideMenu = hideMenu;
        return this;
    }

    public PlayerView hideCenterPlayer(boolean hideCenterPlayer) {
        this.hideCenterPlayer = hideCenterPlayer;
        return this;
    }

    /** Hands the thumbnail image view to the listener so it can load a cover picture. */
    public PlayerView showThumbnail(OnShowThumbnailListener listener) {
        if (listener != null) {
            listener.onShowThumbnail(thumbnailView);
        }
        return this;
    }

    public PlayerView setPlaySource(String playSource) {
        this.playSource = playSource;
        return this;
    }

    public PlayerView setPlayerBackListener(OnPlayerBackListener listener) {
        this.playerBackListener = listener;
        return this;
    }

    public PlayerView startPlay() {
        // Here this only sets the playing flag, and only when a source is set and onDestroy has
        // not run. Nothing is decoded or shown, unlike the real player, which starts playing the
        // source.
        if (playSource != null && !released) {
            playing = true;
            pausedByLifecycle = false;
        }
        return this;
    }

    public void onPause() {
        if (playing) {
            playing = false;
            pausedByLifecycle = true;
        }
    }

    public void onResume() {
        if (pausedByLifecycle && !released) {
            playing = true;
            pausedByLifecycle = false;
        }
    }

    public void onDestroy() {
        playing = false;
        pausedByLifecycle = false;
        released = true;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        fullScreen = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * In full screen, back returns to portrait; otherwise it goes to the back listener. Returns
     * false (not consumed) when there is no back listener.
     */
    public boolean onBackPressed() {
        if (fullScreen) {
            fullScreen = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return true;
        }
        if (playerBackListener != null) {
            playerBackListener.onPlayerBack();
            return true;
        }
        return false;
    }

    public String getTitle() {
        return title;
    }

    public String getPlaySource() {
        return playSource;
    }

    public boolean isPlaying() {
        return playing;
    }
}
