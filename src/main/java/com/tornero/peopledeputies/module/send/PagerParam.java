package com.tornero.peopledeputies.module.send;

/**
 * 分页请求参数
 */
public class PagerParam {

    private long pageIndex;
    private int pageSize = 10;

    public void setPageIndex(long pageIndex) {
        this.pageIndex = pageIndex;
    }
}
