/*
 * Describes one organization system and its child organizations read from JSON, and converts
 * itself into a two-level selection group. changeToTwoLevelTreeParentBean uses the system code as
 * the group id and turns each child into a tree item.
 */
package com.tornero.peopledeputies.bean;

import com.google.gson.annotations.SerializedName;

import com.tornero.peopledeputies.ui.view.select.TreeItem;
import com.tornero.peopledeputies.ui.view.select.SelectGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织系统
 */

public class OrgSystemBean implements Serializable {
    private String name;//组织系统名称
    private String type;//组织系统编码

    /**
     * Child organizations read from the ChildBeanList key; null when that key is absent.
     */
    @SerializedName("ChildBeanList")
    private List<OrgItemBean> items;//二级（组织架构）

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public List<OrgItemBean> getItems() {
        return items;
    }

    public void setItems(List<OrgItemBean> items) {
        this.items = items;
    }

    /**
     * Builds a new SelectGroup on each call. The code becomes the group id and the name its label,
     * and each child is converted with toTreeItem in list order; for example, three children give
     * three tree items.
     */
    public SelectGroup changeToTwoLevelTreeParentBean() {
        SelectGroup group = new SelectGroup();
        group.setGroupId(type);
        group.setName(name);

        ArrayList<TreeItem> treeItems = new ArrayList<>();
        // A null or empty child list gives an empty item list rather than null.
        if (this.items != null && !this.items.isEmpty()) {
            for (OrgItemBean child : this.items) {
                treeItems.add(child.toTreeItem());
            }
        }
        group.setItems(treeItems);

        return group;
    }
}
