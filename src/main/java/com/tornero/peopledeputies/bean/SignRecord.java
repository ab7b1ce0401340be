/*
 * A sign-in record carrying only its address, which setAddress can replace.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;

/**
 * 签到记录
 */
public class SignRecord implements Serializable {

    private String address;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
