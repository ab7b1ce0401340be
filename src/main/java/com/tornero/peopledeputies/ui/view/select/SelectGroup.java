/*
 * Serializable first level of the two-level chooser. It travels in Intent extras together with its
 * TreeItem list; the adapter treats a null list as a group with no children.
 */
package com.tornero.peopledeputies.ui.view.select;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 可选择的分组（一级）
 */
public class SelectGroup implements Serializable {

    private String groupId;
    private String name;
    private ArrayList<TreeItem> items;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<TreeItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<TreeItem> items) {
        this.items = items;
    }
}
