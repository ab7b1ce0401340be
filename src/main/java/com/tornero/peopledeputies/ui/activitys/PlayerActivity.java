/*
 * Plays the source given in the "Url" extra in a PlayerView built over the inflated layout. With a
 * null or empty URL it only shows a toast and no player is created, so every lifecycle hook checks
 * playerView for null before forwarding pause, resume, destroy, configuration change and back
 * press to the player.
 */
package com.tornero.peopledeputies.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tornero.ijkplayer.listener.OnPlayerBackListener;
import com.tornero.ijkplayer.listener.OnShowThumbnailListener;
import com.tornero.ijkplayer.widget.PlayerView;
import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.utils.ToastUtils;

public class PlayerActivity extends BaseActivity {

    private static final String TAG = "PlayerActivity";
    private static final String URL_KEY = "Url";
    private PlayerView playerView;
    private View rootView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept in a field because the same view is both the content view and the
        // container handed to PlayerView.
        rootView = LayoutInflater.from(this).inflate(R.layout.activity_player, null);
        setContentView(rootView);
        url = getIntent().getStringExtra(URL_KEY);
        // TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(this, "无播放路径");
        } else {
            // Playback starts as soon as the builder chain reaches startPlay. The player's own
            // back control finishes the activity, and the thumbnail listener has an empty body.
            playerView = new PlayerView(this, rootView).setTitle("")
                    .setScaleType(0)
                    .forbidTouch(false)
                    .hideMenu(false)
                    .hideCenterPlayer(true)
                    .showThumbnail(new OnShowThumbnailListener() {
                        @Override
                        public void onShowThumbnail(ImageView ivThumbnail) {
                        }
                    })
                    .setPlaySource(url)
                    .setPlayerBackListener(new OnPlayerBackListener() {
                        @Override
                        public void onPlayerBack() {
                            finish();
                        }
                    })
                    .startPlay();
        }
    }

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra(URL_KEY, url);
        context.startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null) {
            playerView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (playerView != null) {
            playerView.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerView != null) {
            playerView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (playerView != null) {
            playerView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        // When the player's onBackPressed returns true, the press counts as handled and the
        // activity stays. When it returns false, or there is no player, the default back handling
        // runs.
        if (playerView == null || !playerView.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
