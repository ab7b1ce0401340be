/*
 * Location and md5 of the evaluation guide; only the URL can be replaced after parsing.
 */
package com.tornero.peopledeputies.bean;

/**
 * 测评说明文档
 */
public class EstimateDoc {

    private String md5;
    private String url;

    public String getMd5() {
        return md5;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
