package com.tornero.peopledeputies.module.receive;

import java.util.ArrayList;

/**
 * 分页数据
 */
public class Pager<T> {

    private long totalPage;
    private ArrayList<T> pageItems;

    public long getTotalPage() {
        return totalPage;
    }

    public ArrayList<T> getPageItems() {
        return pageItems;
    }

    public void setPageItems(ArrayList<T> pageItems) {
        this.pageItems = pageItems;
    }
}
