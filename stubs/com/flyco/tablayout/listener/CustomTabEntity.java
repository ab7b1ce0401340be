// Stand-in for the flyco tab-strip library's interface (the library is not served in a usable support-library build).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
