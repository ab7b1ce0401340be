/*
 * Groups a list of DeputyBean entries under one delegation name; the list has no initializer, so
 * getDeputyList returns null until setDeputyList is called.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;
import java.util.List;

public class ShellDeputyBean implements Serializable {

    private String delegationName;
    private List<DeputyBean> deputyList;

    public String getDelegationName() {
        return delegationName;
    }

    public void setDelegationName(String delegationName) {
        this.delegationName = delegationName;
    }

    public List<DeputyBean> getDeputyList() {
        return deputyList;
    }

    public void setDeputyList(List<DeputyBean> deputyList) {
        this.deputyList = deputyList;
    }
}
