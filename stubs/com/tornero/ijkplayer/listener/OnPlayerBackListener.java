// Stand-in for the maker's video player library's back listener (the player renders through native code).
package com.tornero.ijkplayer.listener;

public interface OnPlayerBackListener {
    void onPlayerBack();
}
