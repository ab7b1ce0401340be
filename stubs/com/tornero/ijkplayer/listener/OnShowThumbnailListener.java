// Stand-in for the maker's video player library's thumbnail listener (the player renders through native code).
package com.tornero.ijkplayer.listener;

import android.widget.ImageView;

public interface OnShowThumbnailListener {
    void onShowThumbnail(ImageView ivThumbnail);
}
