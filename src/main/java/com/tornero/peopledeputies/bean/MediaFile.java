/*
 * A media file reduced to its path, with helpers that convert between lists of these and plain
 * path lists; both helpers drop null or empty paths.
 */
package com.tornero.peopledeputies.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 媒体文件（图片、视频、音频）
 */
public class MediaFile implements Serializable {

    private String filePath;

    public MediaFile() {
    }

    public MediaFile(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    /** The non-empty paths of the files (none for null), as the attachment view holds them. */
    public static ArrayList<String> toPaths(ArrayList<MediaFile> files) {
        ArrayList<String> paths = new ArrayList<>();
        if (files != null) {
            for (MediaFile file : files) {
                // Entries with a null or empty path are skipped, so three files with one blank
                // path give two paths.
                if (!TextUtils.isEmpty(file.getFilePath())) {
                    paths.add(file.getFilePath());
                }
            }
        }
        return paths;
    }

    /** The files for the non-empty paths, as a saved record or speech keeps them. */
    public static ArrayList<MediaFile> toMediaFiles(ArrayList<String> paths) {
        ArrayList<MediaFile> files = new ArrayList<>();
        // paths must be non-null; unlike toPaths there is no null check.
        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                files.add(new MediaFile(path));
            }
        }
        return files;
    }
}
