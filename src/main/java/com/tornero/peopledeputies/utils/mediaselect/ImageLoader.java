/*
 * Loads bitmaps from file paths into ImageViews off the main thread, with a shared in-memory LRU
 * cache. loadImage tags the view with its path and queues a LoadBitmapTask on a ten-thread pool;
 * the task checks the cache, and on a miss it decodes a downsampled copy and caches it. showBitmap
 * posts the result to the main thread and applies it only if the view's tag still equals that
 * path, so recycled list views are not overwritten by older loads.
 */
package com.tornero.peopledeputies.utils.mediaselect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.tornero.peopledeputies.R;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ImageLoader {
    Context context;
    /**
     * The budget is in bytes, because sizeOf measures bitmaps in bytes: one eighth of the heap
     * that is free when the loader is created.
     */
    int cacheSize =  (int) (Runtime.getRuntime().freeMemory() / 8);
    /**
     * Bound to the looper of the constructing thread, so the loader must be created on the main
     * thread for the view updates to run there.
     */
    Handler mainHandler = new Handler();
    Executor executor = Executors.newFixedThreadPool(10);

    LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(cacheSize) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return bitmapSize(key, value);
        }

        protected int bitmapSize(String key, Bitmap value) {
           // E.g. a 360x270 ARGB_8888 bitmap has 1440 row bytes, so it counts 388800 bytes against
           // the budget.
           return  value.getRowBytes() * value.getHeight();
        }
    };

    public class LoadBitmapTask implements Runnable{
        Bitmap bitmap ;
        ImageView imageView;
        String path ;
        public LoadBitmapTask(ImageView imageView,String path){
            this.imageView = imageView;
            this.path = path;
        }
        @Override
        public void run() {

            bitmap = memoryCache.get(path);
            if(bitmap != null){
                showBitmap(imageView,bitmap,path);
                return;
            }
            bitmap = decodeSampledBitmap(path,360,360);
            try {
                // LruCache rejects a null value, so a file that could not be decoded throws here
                // and the view is left unchanged.
                memoryCache.put(path,bitmap);
            }catch(Exception e){
                e.printStackTrace();
                return;
            }
            showBitmap(imageView, bitmap, path);

        }
    }

    public void loadImage(ImageView imageView,String path){
        // 记下该视图当前要显示的路径，复用后先前的加载不再覆盖它
        imageView.setTag(path);
        if (path == null){
            imageView.setImageResource(R.mipmap.img_empty);
            return ;
        }
        //异步加载
        executor.execute(new LoadBitmapTask(imageView,path));
    }

    public void showBitmap(final ImageView imageView, final Bitmap bitmap, final String path){

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (path.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });

    }

    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight && width > reqWidth) {
            // Picks the larger ratio so both sides end near or below the request: 4000x3000
            // against 360x360 gives max(11, 8) = 11. If either side is already within the request,
            // e.g. 1000x300, the image is decoded at full size.
            inSampleSize = Math.max(Math.round((float) width / (float) reqWidth) ,Math.round((float) height / (float) reqHeight));
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String path,
                                       int reqWidth, int reqHeight) {
        BitmapFactory.Options options;
        Log.e("path",path+" width"+reqWidth+"reqHeight");

        // Calculate inSampleSize
        options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass only fills outWidth and outHeight; no pixels are allocated.
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

}
