package com.tornero.peopledeputies.module.receive;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 地区
 */
public class Region implements Serializable {

    @SerializedName("ID")
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
