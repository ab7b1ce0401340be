package com.tornero.peopledeputies.bean;

import java.io.Serializable;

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
}
