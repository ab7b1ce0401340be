/*
 * Holds a supplementary sign-in: the sign-in id, the reason, the sign-in channel and a list of
 * deputies stored as strings.
 */
package com.tornero.peopledeputies.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class SupplySignIn implements Serializable {
    private String signID;
    private String remark; //补签原因
    private String signInChannelID; //签到渠道ID
    /**
     * Not initialized, so getDeputyList returns null until setDeputyList is called; the setter
     * stores the given list itself.
     */
    private ArrayList<String> deputyList;
    public String getSignID() {
        return signID;
    }

    public void setSignID(String signID) {
        this.signID = signID;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignInChannelID() {
        return signInChannelID;
    }

    public void setSignInChannelID(String signInChannelID) {
        this.signInChannelID = signInChannelID;
    }

    public ArrayList<String> getDeputyList() {
        return deputyList;
    }

    public void setDeputyList(ArrayList<String> deputyList) {
        this.deputyList = deputyList;
    }
}
