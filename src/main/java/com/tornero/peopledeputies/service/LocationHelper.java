/*
 * Wraps one location-SDK client per helper, set up in the constructor with a cached default
 * option: high accuracy, GPS on, bd09ll coordinates, a request every 10000 ms, and address,
 * description and POI results. Callers register listeners, may swap the option, and then start and
 * stop the client. setOption stops a running client before it applies the new option and does not
 * restart it, so start must be called again afterwards. getOption returns null until setOption
 * succeeds, even while the client runs on the default option.
 */
package com.tornero.peopledeputies.service;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private LocationClient client = null;
    private LocationClientOption option, defaultOption;
    /**
     * start and stop synchronize on this object, so two concurrent calls on the same helper cannot
     * both pass the isStarted check.
     */
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (client == null) {
                client = new LocationClient(context);
                client.setLocOption(getDefaultOption());
            }
        }
    }

    /**
     * A null listener registers nothing and gives false. Any other listener is handed to the
     * client and gives true.
     */
    public boolean registerListener(BDLocationListener listener) {
        boolean isSuccess = false;
        if (listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public void unregisterListener(BDLocationListener listener) {
        if (listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }

    /**
     * A null option leaves the client untouched and returns false. Otherwise the client is stopped
     * first and stays stopped.
     */
    public boolean setOption(LocationClientOption option) {
        boolean isSuccess = false;
        if (option != null) {
            if (client.isStarted())
                client.stop();
            this.option = option;
            client.setLocOption(option);
            isSuccess = true;
        }
        return isSuccess;
    }

    public LocationClientOption getOption() {
        return option;
    }

    /**
     * Built on the first call and cached. Later calls return the same object, so changes a caller
     * makes through the returned reference carry into later uses.
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式

            defaultOption.setOpenGps(true);// 开启GPS

            defaultOption.setCoorType("bd09ll");

            defaultOption.setPriority(1);// 设置GPS优先

            defaultOption.setScanSpan(10000);// 设置发起定位请求的间隔时间为10000ms

            defaultOption.setIsNeedAddress(true);// 设置需要地址

            defaultOption.setIsNeedLocationDescribe(true);// 设置需要地址描述

            defaultOption.setNeedDeviceDirect(false);// 设置是否需要设备方向结果

            defaultOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S1次频率输出GPS结果

            defaultOption.setIgnoreKillProcess(true);// 设置是否忽略结束定位进程

            defaultOption.setIsNeedLocationDescribe(true);// 设置是否需要位置描述

            defaultOption.setIsNeedLocationPoiList(true);// 设置需要poi

            defaultOption.SetIgnoreCacheException(false);// 设置开发者获取到的LocData是否过滤百度服务器返回的缓存信息，既有可能返回不准确的信息

            defaultOption.setAddrType("all");// "all"表示返回地址、简要地址和详细地址
        }
        return defaultOption;
    }

    /**
     * Both start and stop check the client's state first, so repeated calls are no-ops.
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted())
                client.start();
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted())
                client.stop();
        }
    }
}
