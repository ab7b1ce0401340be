/*
 * Builds the app's file and directory locations under a "/HZPeopleDeputies" tree. Every method
 * makes the same choice: when external storage reports MEDIA_MOUNTED the tree sits under the
 * external storage root, otherwise under the app's internal files directory. The check runs again
 * on each call, so paths from separate calls only agree while that state stays the same. The data
 * directory and the Zip directory are created on demand, and the two zip creators hand back a
 * fresh empty file. The db, json and existing-upload lookups build paths without creating
 * anything.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 应用中存储位置
 */
public class AppStoragePaths {
    /**
     * These relative paths start and end with "/", so they go straight after a base path that has
     * no trailing slash, with a file name appended after them.
     */
    public static final String downloadPath = "/HZPeopleDeputies/download/";
    public static final String cachePath = "/HZPeopleDeputies/cache/";
    public static final String crashPath = "/HZPeopleDeputies/crash/";
    public static final String photoPath = "/HZPeopleDeputies/file/photo/";
    public static final String videoPath = "/HZPeopleDeputies/file/video/";
    public static final String audioPath = "/HZPeopleDeputies/file/audio/";
    private static final String rootDirName = "/HZPeopleDeputies";
    /**
     * Composed at class load: dataDirPath is "/HZPeopleDeputies/Data", and the json and db files
     * sit directly inside it.
     */
    private static final String dataDirPath = rootDirName + "/Data";
    private static final String dataJsonPath = dataDirPath + "/HZPeopleDeputies.json";
    private static final String dataDbPath = dataDirPath + "/HZPeopleDeputies.db";
    /**
     * Joined in the methods below: rootDirName + zipDirName + uploadZipName gives
     * "/HZPeopleDeputies/Zip/upload.zip", and using dataDirName instead gives the
     * "/HZPeopleDeputies/Zip/Data" directory.
     */
    private static final String zipDirName = "/Zip";
    private static final String dataDirName = "/Data";
    private static final String uploadZipName = "/upload.zip";
    private static final String attachZipName = "/attach.zip";
    /**
     * Fixed once from the external storage root at class load, with no mount check, so it matches
     * createAttachZipFile's result only when that method takes its external branch.
     */
    public static final String attachZipFilePath = Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName + attachZipName;
    public static final String databasesPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/HZPeopleDeputies/files/databases/";
    /**
     * Returns the Data directory as a string; the result of mkdirs is ignored, so the directory
     * can still be missing if creation failed.
     */
    public static String getDataDir(Context context) {
        File dataDir;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            dataDir = new File(Environment.getExternalStorageDirectory().getPath() + dataDirPath);
        } else {
            //SDCard不存在，使用内置存储空间
            dataDir = new File(context.getFilesDir().getPath() + dataDirPath);
        }

        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir.toString();
    }

    /**
     * Unlike getDataDir this returns the File, for "/HZPeopleDeputies/Zip/Data", which sits beside
     * upload.zip and attach.zip in the Zip directory.
     */
    public static File getZipDataDir(Context context) {
        File dataDir;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            dataDir = new File(Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName + dataDirName);
        } else {
            //SDCard不存在，使用内置存储空间
            dataDir = new File(context.getFilesDir().getPath() + rootDirName + zipDirName + dataDirName);
        }

        if (!dataDir.exists()) {
            dataDir.mkdirs();
        }
        return dataDir;
    }

    /**
     * The parent Zip directory is made first, because createNewFile fails when the parent is
     * absent.
     */
    public static File createUploadZipFile(Context context) {
        File uploadFile;
        File uploadZipDir;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            String attachZipPath = Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName + uploadZipName;
            uploadFile = new File(attachZipPath);
            uploadZipDir = new File(Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName);
            if (!uploadZipDir.exists()) {
                uploadZipDir.mkdirs();
            }
        } else {
            //SDCard不存在，使用内置存储空间
            uploadFile = new File(context.getFilesDir().getPath() + rootDirName + zipDirName + uploadZipName);
            uploadZipDir = new File(context.getFilesDir().getPath() + rootDirName + zipDirName);
            if (!uploadZipDir.exists()) {
                uploadZipDir.mkdirs();
            }
        }

        // createNewFile does nothing and returns false when the file already exists, so deleting
        // first gives the caller an empty file instead of the previous upload's contents.
        if (uploadFile.exists()) {
            //若有已存在upload.zip则删除
            uploadFile.delete();
        }
        // On an IOException the stack trace is printed and the File is still returned, so the
        // caller may get a path with no file behind it.
        try {
            uploadFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return uploadFile;
    }

    /**
     * Looks up the same path createUploadZipFile writes, returning null when it is absent; no
     * directory is created here.
     */
    public static File getExistingUploadZip(Context context) {
        File uploadFile;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            String attachZipPath = Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName + uploadZipName;
            uploadFile = new File(attachZipPath);
        } else {
            //SDCard不存在，使用内置存储空间
            uploadFile = new File(context.getFilesDir().getPath() + rootDirName + zipDirName + uploadZipName);
        }
        return uploadFile.exists() ? uploadFile : null;
    }

    /**
     * No directory is created here; calling getDataDir first makes the Data directory exist under
     * the same base, as long as the mount state has not changed in between.
     */
    public static File getDbFile(Context context) {
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            return new File(Environment.getExternalStorageDirectory().getPath() + dataDbPath);
        } else {
            //SDCard不存在，使用内置存储空间
            return new File(context.getFilesDir().getPath() + dataDbPath);
        }
    }

    public static File getJsonFile(Context context) {
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            return new File(Environment.getExternalStorageDirectory().getPath() + dataJsonPath);
        } else {
            //SDCard不存在，使用内置存储空间
            return new File(context.getFilesDir().getPath() + dataJsonPath);
        }
    }

    public static File createAttachZipFile(Context context) {
        File attachFile;
        File attachZipDir;
        if ((Environment.MEDIA_MOUNTED).equals(Environment.getExternalStorageState())) {
            //SDCard已装入
            String attachZipPath = Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName + attachZipName;
            attachFile = new File(attachZipPath);
            attachZipDir = new File(Environment.getExternalStorageDirectory().getPath() + rootDirName + zipDirName);
            if (!attachZipDir.exists()) {
                attachZipDir.mkdirs();
            }
        } else {
            //SDCard不存在，使用内置存储空间
            attachFile = new File(context.getFilesDir().getPath() + rootDirName + zipDirName + attachZipName);
            attachZipDir = new File(context.getFilesDir().getPath() + rootDirName + zipDirName);
            if (!attachZipDir.exists()) {
                attachZipDir.mkdirs();
            }
        }

        // Deleted first for the same reason as upload.zip: createNewFile would otherwise keep an
        // existing file with its old contents.
        if (attachFile.exists()) {
            //若有已存在attach.zip则删除
            attachFile.delete();
        }
        try {
            attachFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return attachFile;
    }
}
