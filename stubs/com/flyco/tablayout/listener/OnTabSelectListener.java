// Stand-in for the tab-strip library's tab-click listener (the library is not served in a usable support-library build).
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
