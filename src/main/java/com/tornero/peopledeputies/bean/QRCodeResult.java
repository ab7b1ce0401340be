/*
 * Parsed scan result holding the ID, read from the key ID, and a channelID.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 二维码扫描结果
 */
public class QRCodeResult {

    @SerializedName("ID")
    private String id;
    private String channelID;

    public String getId() {
        return id;
    }

    public String getChannelID() {
        return channelID;
    }
}
