/*
 * Callback interface that receives download progress as a single int.
 */
package com.tornero.peopledeputies.utils.updateapp;

/**
 * 下载进度更新
 */
public interface DownloadProgressListener {
    public void onProgress(int progress);
}
