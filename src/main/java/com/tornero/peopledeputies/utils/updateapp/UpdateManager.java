/*
 * Holds one static flag, shared by the whole process, that says whether the current update is
 * forced.
 */
package com.tornero.peopledeputies.utils.updateapp;

/**
 * 更新状态：强制更新时下载在通知栏显示
 */
public class UpdateManager {

    public static boolean forceUpdate;
}
