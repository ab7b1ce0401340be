/*
 * Reads screen metrics, system bar heights and device build details, converts between px, dp and
 * sp, and captures a window as a Bitmap. Screen size comes from the WindowManager's default
 * display. Density values come from the Context's resources.
 */
package com.tornero.peopledeputies.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class DeviceUtils {
    /**
     * Fills a new DisplayMetrics from the default display of the WindowManager, so the values
     * describe the display rather than this Context's resources.
     */
    private static DisplayMetrics getDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * 获取屏幕尺寸：[0] = 宽, [1] = 高
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = getDisplayMetrics(context);
        int[] ary = new int[2];
        ary[0] = dm.widthPixels;
        ary[1] = dm.heightPixels;
        return ary;
    }

    public static float getDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * 获取状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // Stays -1 if the reflective lookup of the internal dimen field fails in any way, so
        // callers can tell when no height was found.
        int result = -1;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            result = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return result;
    }

    public static int getNavigationBarHeight(Context activity) {
        Resources resources = activity.getResources();
        // Looks up the framework dimen by name in the "android" package and converts it to pixels.
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        int height = resources.getDimensionPixelSize(resourceId);
        Log.v("dbw", "Navi height:" + height);
        return height;
    }

    /**
     * 捕获指定区域屏幕
     * <p/>
     * 注意：全屏Activity的截取包括状态栏
     */
    public static Bitmap captureScreen(Activity activity, boolean isFullScreen) {
        final View root = activity.getWindow().getDecorView();
        root.setDrawingCacheEnabled(true);
        root.buildDrawingCache();
        Bitmap view = root.getDrawingCache();

        // 获取屏幕宽、高用与切图
        final int[] winSize = DeviceUtils.getScreenSize(activity);
        int statusBarHeight = 0;
        // The offset starts at 0. When isFullScreen is false it is moved down by the top of the
        // visible display frame, which removes the status bar area. For example, rect.top = 72 on
        // a 1920 px screen crops rows 72 to 1919, which is 1848 rows.
        int top = statusBarHeight;
        int height = winSize[1] - statusBarHeight;

        // 去掉状态栏
        if (!isFullScreen) {
            Rect rect = new Rect();
            root.getWindowVisibleDisplayFrame(rect);
            top += rect.top;
            height -= rect.top;
        }

        final Bitmap bmp = Bitmap.createBitmap(view, 0, top, winSize[0], height);
        // The cache is destroyed after the crop, so it does not stay allocated on the decor view.
        root.destroyDrawingCache();

        return bmp;
    }

    /**
     * 获取IMEI号
     */
    public static String getDeviceId(Context context) {
        // TelephonyManager.getDeviceId needs the phone-state permission, and it can return null on
        // devices without telephony.
        String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        return imei;
    }

    /**
     * 获取手机制造商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取操作系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 根据手机的分辨率从px(像素)的单位转成dp
     */
    public static float px2dp(Context context, float px) {
        final float scale = getDensity(context);
        // The added 0.5f makes a later int cast round to nearest. For example, with density 2,
        // px2dp(41) gives 21.0, and dp2px(10) gives 20.5, which truncates to 20.
        return (px / scale + 0.5f);
    }

    /**
     * 根据手机分辨率从dp的单位转成px
     */
    public static float dp2px(Context context, float dp) {
        final float scale = getDensity(context);
        return (dp * scale + 0.5f);
    }

    public static float px2sp(Context context, float px) {
        // Uses scaledDensity, which includes the user's font size setting, so sp results change
        // with that setting while dp results do not.
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (px / fontScale + 0.5f);
    }

    public static float sp2px(Context context, float sp) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (sp * fontScale + 0.5f);
    }

    private boolean isVersionGreater(String currentVersion, String newVersion) {
        String[] currentVersions = currentVersion.split(".");
        String[] newVersions = newVersion.split(".");
        for (int i = 0; i < currentVersions.length; i++) {
            if (Integer.parseInt(currentVersions[i]) > Integer.parseInt(newVersions[i])) {
                return true;
            }
        }
        return false;
    }
}
