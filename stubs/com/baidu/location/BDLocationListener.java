// Stand-in for the location SDK's result listener (the SDK is a device location service).
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
