/*
 * Deletes app data folders and measures how much space the caches take, for a settings-style
 * "clear cache" flow. Most clear methods go through deleteChildFiles, which removes only the
 * direct entries of one folder, while deleteRecursive walks a whole tree. getFolderSize sums file
 * lengths recursively, and formatFileSize turns the byte total into a string with a unit. The
 * Glide helpers pick a thread based on the current Looper, because Glide runs disk clearing and
 * memory clearing on different threads.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.tornero.peopledeputies.MyApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtils {

    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearInternalCache(Context context) {
        deleteChildFiles(context.getCacheDir());
    }

    /**
     * 清除本应用数据库，注意：这里清空本应用中下所有数据库！
     */
    public static void clearDatabases(Context context) {
        // The path is built from the package name, so it points at this app's own databases
        // folder.
        File files = new File("/data/data/" + context.getPackageName() + "/databases");
        deleteChildFiles(files);
    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void clearSharedPrefs(Context context) {
        File files = new File("/data/data/" + context.getPackageName() + "/shared_prefs");
        deleteChildFiles(files);
    }

    /**
     * 删除数据库
     */
    public static void clearDatabase(Context context, String dbName) {
        context.deleteDatabase(dbName);
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     */
    public static void clearInternalFiles(Context context) {
        deleteChildFiles(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void clearExternalCache(Context context) {
        // The external cache is touched only while external storage is mounted; otherwise the call
        // does nothing.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteChildFiles(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删用户的文件
     */
    public static void clearPath(String filePath) {
        File file = new File(filePath);
        deleteChildFiles(file);
    }

    /**
     * 清除本应用所有的数据
     */
    public static void clearAll(Context context, String... filepath) {
        clearInternalCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        app.config.AppPrefs.clearCachedData();
        clearInternalFiles(context);
        if (filepath != null) {
            for (String path : filepath) {
                clearPath(path);
            }
        }

    }

    /**
     * 删除所有子文件
     */
    private static void deleteChildFiles(File dir) {
        // Makes one delete call per direct child and never descends into subfolders.
        if (dir != null && dir.exists() && dir.isDirectory()) {
            for (File file : dir.listFiles()) {
                file.delete();
            }
        }
    }

    /**
     * 获取目录大小
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Deletes children first, each with deleteThis true, so that a folder is empty by the time it
     * is checked. A directory itself is removed only when its listing is empty after that pass. An
     * empty or null path is ignored.
     */
    public static void deleteRecursive(String filePath, boolean deleteThis) {
        if (!TextUtils.isEmpty(filePath)) {
            try {
                File file = new File(filePath);
                if (file.isDirectory()) {
                    File files[] = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursive(files[i].getAbsolutePath(), true);
                    }
                }
                if (deleteThis) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each step divides by 1024 and stops at the first unit whose value is at least 1. For
     * example, 1536 gives kb = 1.5 and returns "1.50KB". 500 stays below one KB and returns the
     * raw double, "500.0Byte". Values from KB to GB are rounded half-up to two decimals.
     */
    public static String formatFileSize(double fileSize) {
        double kb = fileSize / 1024;
        if (kb < 1) {
            return fileSize + "Byte";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(kb));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(mb));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double tb = gb / 1024;
        if (tb < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(gb));
            return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }
        BigDecimal bigDecimal = new BigDecimal(tb);
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }


    public static void clearGlideDiskCache(Context context) {
        try {
            // Glide does not allow clearDiskCache on the main thread, so a main-thread caller gets
            // a background thread that uses the application context. Other callers clear the cache
            // directly.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        com.bumptech.glide.Glide.get(MyApplication.getInstance().getApplicationContext()).clearDiskCache();
                    }
                }).start();
            } else {
                com.bumptech.glide.Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void clearGlideMemory(Context context) {
        try {
            // Glide's clearMemory must run on the main thread, so off the main thread this method
            // does nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                com.bumptech.glide.Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearImageCache(Context context) {
        clearGlideDiskCache(context);
        clearGlideMemory(context);
        // Also removes the image_manager_disk_cache folder under the external cache directory,
        // including the folder itself.
        deleteRecursive(context.getExternalCacheDir() + "/image_manager_disk_cache", true);
    }

    /**
     * 获取图片缓存总大小
     */
    public static String getImageCacheSize(Context context) {
        // Stays empty only if an exception escapes before formatting. Otherwise the result is the
        // formatted size of the image_manager_disk_cache folder in the internal cache directory.
        String result = "";
        try {
            File file = new File(context.getCacheDir() + "/image_manager_disk_cache");
            long size = getFolderSize(file);
            result = formatFileSize(size);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Adds up the external cache, the download and crash folders under external storage, the
     * internal image cache folder, and the database path. The database path is measured with a
     * single length() call, not a folder walk, and it counts only if it exists.
     */
    public static String getTotalCacheSize() throws Exception {
        //应用缓存
        long allLength = 0;
        String path = Environment.getExternalStorageDirectory().getPath();
        File cacheFile = MyApplication.getInstance().getExternalCacheDir();
        long cacheSize = getFolderSize(cacheFile);
        allLength += cacheSize;
        //下载文件大小
        long downloadLength = 0;
        File downPath = new File(path + "/HZPeopleDeputies/download/");
        downloadLength = getFolderSize(downPath);
        allLength += downloadLength;
        //日志文件
        long logLength = 0;
        File crashPath = new File(path + "/HZPeopleDeputies/crash/");
        logLength = getFolderSize(crashPath);
        allLength += logLength;
        //图片缓存大小
        long imageSize = 0;
        File imageCacheFile = new File(MyApplication.getInstance().getCacheDir() + "/image_manager_disk_cache");
        imageSize = getFolderSize(imageCacheFile);
        allLength += imageSize;
        //数据库文件大小
        long dbSize = 0;
        File dbFile = new File(AppStoragePaths.databasesPath);
        if (dbFile.exists()) {
            dbSize = dbFile.length();
        }
        allLength += dbSize;
        return CacheUtils.formatFileSize(allLength);

    }
}
