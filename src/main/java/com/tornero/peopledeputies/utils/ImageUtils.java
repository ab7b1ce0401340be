/*
 * Decodes images at reduced size, resolves a content or file Uri to a file path, and saves a
 * signature bitmap as JPEG. Both decode methods make two passes. A bounds-only decode reads the
 * dimensions, calculateSampleSize picks a power-of-two inSampleSize, and a second decode loads the
 * pixels, after which scaleBitmap may force an exact size.
 */
package com.tornero.peopledeputies.utils;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * Returns 1 when the image already fits. Otherwise it doubles while both half-dimensions
     * divided by the factor are still larger than the target. For example, 4000x3000 with a
     * 500x500 target gives 2 and then 4, and stops because 500 is not greater than 500, so the
     * decode is 1000x750.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int max = 1;
        final int height = options.outHeight;
        final int width = options.outWidth;
        if (height <= reqHeight && width <= reqWidth) {
            return max;
        }
        final int halfHeight = height / 2;
        final int halfWidth = width / 2;
        while ((halfHeight / max) > reqHeight && (halfWidth / max) > reqWidth) {
            max *= 2;
        }
        return max;
    }

    /**
     * 强制缩小到指定大小
     * @param src 源bitmap
     */
    private static Bitmap scaleBitmap(Bitmap src, int width, int height, int max) {
        // Only an odd sample size triggers the forced resize, and calculateSampleSize can only
        // return 1 as an odd value. The resize goes to exactly width x height and ignores aspect
        // ratio; sampled bitmaps keep their decoded size. When a new bitmap is made, src is
        // recycled and must not be used afterwards. A failed decode (null) stays null.
        Bitmap result = src;
        if (max % 2 != 0 && src != null) {
            result = Bitmap.createScaledBitmap(src, width, height, false);
            if (src != result) {
                src.recycle();
            }
        }
        return result;
    }

    public static Bitmap decodeSampledResource(Resources res, int id,
                                               int reqWidth, int reqHeight) {
        // The first decode fills only outWidth and outHeight, because inJustDecodeBounds is true.
        // The flag is cleared before the second decode so that pixels are actually loaded.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, id, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        final Bitmap src = BitmapFactory.decodeResource(res, id, options);
        return scaleBitmap(src, reqWidth, reqHeight, options.inSampleSize);
    }

    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        final Bitmap src = BitmapFactory.decodeFile(pathName, options);
        return scaleBitmap(src, reqWidth, reqHeight, options.inSampleSize);
    }

    public static Bitmap sampleBitmap(Bitmap bitmap, int reqWidth, int reqHight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The options are never filled from the bitmap's own size, so the bounds stay at their
        // defaults of 0. For positive requested sizes they compare as fitting, the sample size is
        // 1, and the bitmap is resized to exactly reqWidth by reqHight.
        options.inSampleSize = calculateSampleSize(options, reqWidth, reqHight);
        options.inJustDecodeBounds = false;
        return scaleBitmap(bitmap, reqWidth, reqHight, options.inSampleSize);
    }

    public static String getRealPathFromUri(Uri contentUri, Context context) {
        String result = null;
        if (contentUri != null) {
            if (contentUri.getScheme().compareTo("content") == 0) {
                Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    result = cursor.getString(column_index);
                    if (!result.startsWith("/mnt")) {
                        result = "/mnt" + result;
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (contentUri.getScheme().compareTo("file") == 0) {//file:///开头的uri
                result = contentUri.toString().replace("file://", "");
                if (!result.startsWith("/mnt")) {
                    result = "/mnt" + result;
                }
            }
        }
        return result;
    }

    /**
     * Writes to the same signature.jpg under the external HZPeopleDeputies/cache folder each time,
     * deleting the previous file first. The JPEG uses quality 100. An IOException is only printed,
     * and the File is returned in every case.
     */
    public static File saveSignatureBitmap(Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/HZPeopleDeputies/cache/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir.getPath(), "signature.jpg");
        if (file.exists()) {
            file.delete();
        }
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
