/*
 * Holds one selectable entry's display text, value, position index and remark; it is Serializable,
 * and Gson maps it to and from JSON.
 */
package com.tornero.peopledeputies.ui.dialog;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class SelectItem implements Serializable {
    /**
     * Gson reads and writes this field under the key "Text" and value under "Value"; index and
     * remark use their field names as keys.
     */
    @SerializedName("Text")
    private String text;
    private int index;
    @SerializedName("Value")
    private String value;
    private String remark;

    public SelectItem() {
    }

    /**
     * Index-based entries leave value null, while the value-based constructor below leaves index
     * at 0.
     */
    public SelectItem(String text, int index) {
        this.text = text;
        this.index = index;
    }

    public SelectItem(String text, String value) {
        this.text = text;
        this.value = value;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
