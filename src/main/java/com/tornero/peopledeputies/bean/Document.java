/*
 * Attached document with name, file URL, work title and image URL; Serializable so an Active's
 * fileList can be serialized with it.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 文档
 */
public class Document implements Serializable {

    private String name;
    private String fileUrl;
    private String workTitle;
    private String imgUrl;

    public String getName() {
        return name;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getWorkTitle() {
        return workTitle;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
