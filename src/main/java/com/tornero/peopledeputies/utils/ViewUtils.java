/*
 * Small view helpers: a shared click debouncer and a dp to pixel conversion.
 */
package com.tornero.peopledeputies.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import com.tornero.peopledeputies.MyApplication;

public class ViewUtils {
    /**
     * 最后一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 判断是否是重复点击
     */
    public static boolean isRepeatedClick(int time) {
        long currentTime = System.currentTimeMillis();
        // lastClickTime is shared by all callers and moves only on accepted clicks. With time 500
        // and an accepted click at 1000 ms, a click at 1300 is repeated and one at 1600 is
        // accepted.
        if (currentTime - lastClickTime > time) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    public static Float dpToPixels(float value) {
        // Uses the application instance's display metrics: 10 dp at density 2.0 gives 20.0.
        Resources r = MyApplication.getInstance().getResources();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, r.getDisplayMetrics());
    }
}
