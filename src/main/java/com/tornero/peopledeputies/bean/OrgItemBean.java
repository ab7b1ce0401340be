/*
 * Organization entry that converts to a TreeItem for the selection tree.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;
import com.tornero.peopledeputies.ui.view.select.TreeItem;

import java.io.Serializable;

/**
 * 组织（组织系统下的二级）
 */
public class OrgItemBean implements Serializable {

    @SerializedName("ID")
    private String id;
    private String name;

    /**
     * Each call builds a new TreeItem carrying only this id and name.
     */
    public TreeItem toTreeItem() {
        TreeItem item = new TreeItem();
        item.setItemId(id);
        item.setName(name);
        return item;
    }
}
