/*
 * Wraps a reply made of a code, a message, the current user and a data string. HttpCallBack fills
 * it through Gson, and Parcelable lets it pass between Android components.
 */
package com.tornero.peopledeputies.net;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 请求结果集封装对象，使用时需要根据Code进行类型转换
 */
public class Results implements Parcelable {

    /**
     * Only these five codes are named here. The class stores whatever int arrives, so a code
     * outside them reaches callers unchanged.
     */
    public static final int CODE_SUCCESS = 100;
    public static final int CODE_WARNING = 101;
    public static final int CODE_EXPIRED = 201;
    public static final int CODE_DENIED = 202;
    public static final int CODE_CONFLICT = 203;

    @SerializedName("CurUser")
    private String curUser; // 当前用户

    @SerializedName("Code")
    private int code;

    @SerializedName("Data")
    private String data;

    @SerializedName("Message")
    private String message;

    /**
     * Reads the fields in the exact order writeToParcel writes them: string, int, string, string.
     * Adding or reordering a field in one method without the other makes every later value read
     * wrongly.
     */
    protected Results(Parcel in) {
        curUser = in.readString();
        code = in.readInt();
        data = in.readString();
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(curUser);
        dest.writeInt(code);
        dest.writeString(data);
        dest.writeString(message);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getCurUser() {
        return curUser;
    }

    public void setCurUser(String curUser) {
        this.curUser = curUser;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild Results from a Parcel;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<Results> CREATOR = new Creator<Results>() {
        @Override
        public Results createFromParcel(Parcel in) {
            return new Results(in);
        }

        @Override
        public Results[] newArray(int size) {
            return new Results[size];
        }
    };
}
