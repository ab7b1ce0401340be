// Stand-in for the Getui push SDK, which is a remote push service not rebuilt here: a command-result bean.
package com.igexin.sdk.message;

import java.io.Serializable;

/**
 * Result of a command sent to the push service, as handed to
 * GTIntentService.onReceiveCommandResult.
 */
public class GTCmdMessage implements Serializable {

    private final int action;
    private final String appid;
    private final String clientId;
    private final String pkgName;

    public GTCmdMessage(int action, String appid, String clientId, String pkgName) {
        this.action = action;
        this.appid = appid;
        this.clientId = clientId;
        this.pkgName = pkgName;
    }

    public int getAction() {
        return action;
    }

    public String getAppid() {
        return appid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getPkgName() {
        return pkgName;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + ", appid=" + appid + ", clientId=" + clientId
                + ", pkgName=" + pkgName + "}";
    }
}
