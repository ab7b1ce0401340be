/*
 * Serializable second-level entry. isSelected is the mark the chooser toggles and returns, so the
 * selection comes back inside these same objects.
 */
package com.tornero.peopledeputies.ui.view.select;

import java.io.Serializable;

/**
 * 可选择的条目（二级）
 */
public class TreeItem implements Serializable {

    private String itemId;
    private String name;
    private boolean isSelected;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
