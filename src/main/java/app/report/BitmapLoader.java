/*
 * Decodes image files and streams into bitmaps at reduced size and keeps decoded bitmaps in a
 * memory cache sized from the device's per-app memory class. File decoding takes two passes:
 * decodeBounds reads only the image dimensions, calculateInSampleSize turns them into a sample
 * factor, and the second decode applies it. The loadImage methods check their arguments and hand
 * the shared cache, the application context and the image references to an ImageLoadTask, which
 * then executes.
 */
package app.report;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.View;
import android.widget.ImageView;

import androidx.collection.LruCache;

import app.sync2.ImageLoadTask;
import app.sync2.ImageLoadTask.ImageLoadListener;
import app.sync2.ImageLoadTask.LoadMode;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public final class BitmapLoader {
    
    /**
     * Created lazily by getInstance and reused by every later call, so the Context passed after
     * the first call is ignored.
     */
    public static BitmapLoader instance;
    
    /**
     * Its limit is counted in bytes, because sizeOf below reports each bitmap's byte count.
     */
    public LruCache<String, Bitmap> cache;
    
    public Context context;
    
    
    public BitmapLoader(Context context) {
        super();
        // Keeps the application context rather than the caller's, so the singleton does not hold
        // on to an activity.
        this.context = context.getApplicationContext();
        final int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        // A sixteenth of the app's memory class, in bytes
        final int cacheSize = 1024 * 1024 * memClass / 16;
        // With a memory class of 64 MB the limit is 1024 * 1024 * 64 / 16 = 4,194,304 bytes, and
        // least recently used bitmaps are evicted once their summed byte counts pass it.
        this.cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap bmp) {
                return bmp.getByteCount();
            }  
        };
        
    }

    /**
     * Returns the larger of the rounded-up height and width ratios, so both decoded sides fit
     * within the request. For example, 3000x2000 against 600x800 gives ceil(5.0) = 5 and ceil(2.5)
     * = 3, so the result is 5. An image already within bounds gives 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float reqHeight) {
        final float height = options.outHeight;
        final float width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            inSampleSize = Math.max((int) Math.ceil((float) height / (float) reqHeight), (int) Math
                    .ceil((float) width / (float) reqWidth));
        }
        return inSampleSize;
    }
    
    /**
     * Returns null when no file exists at the path. Otherwise it returns options whose outWidth
     * and outHeight hold the image size, while no pixel data is allocated.
     */
    public static Options decodeBounds(String resID) {
        File file = new File(resID);
        if (!file.exists()) {
            return null;
        }
        final Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return options;
    }
    
    /**
     * Reads from the stream, so a later decode of the same stream continues from where this one
     * stopped unless the stream is reset.
     */
    public static Options decodeBoundsStream(InputStream stream) {
        final Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(stream, null, options);
        return options;
    }
    
    public static BitmapLoader getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapLoader(context);
        }
        return instance;
    }
    
    public static Bitmap decodeSampledFile(String resID, float reqWidth, float reqHeight) {
        File file = new File(resID);
        if (!file.exists()) {
            return null;
        }
        final Options options = new BitmapFactory.Options(); 
        // The existence check above guarantees that decodeBounds returns options here and not
        // null.
        options.inSampleSize = calculateInSampleSize(decodeBounds(resID), reqWidth, reqHeight);
        options.inDither = true;
        final Bitmap result = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        return result;
    }
    
    /**
     * The caller supplies the sample factor directly, since a stream cannot be measured and
     * decoded again without being reopened.
     */
    public static Bitmap decodeSampledStream(InputStream stream, int sampleSize) {
        final Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inDither = true;
        final Bitmap result = BitmapFactory.decodeStream(stream, null, options);
        return result;
    }
    
    public void clearCache() {
        this.cache.evictAll();
    }
    
    public String getCachePath(String resource) {
        // Resolves the name inside the app's private files directory and appends a .png extension
        // to the absolute path.
        final File cacheImage = context.getFileStreamPath(resource);
        return cacheImage.getAbsolutePath()+".png";
    }

    /**
     * Wraps the single name in a one-element list and uses LoadMode.IMAGE. loadImages instead
     * passes the caller's list with LoadMode.IMAGE_STATELIST.
     */
    public void loadImage(String resource, ImageView view, boolean force, ImageLoadListener callback) {
        checkImageArgs(resource, view);
        List<ImageRef> list = new ArrayList<ImageRef>(1);
        list.add(new ImageRef(resource));
        final ImageLoadTask task = new ImageLoadTask(context, cache, list, view, LoadMode.IMAGE, force, callback);
        task.execute();
    }
    
    public void loadImages(List<ImageRef> resList, ImageView view, boolean force, ImageLoadListener callback) {
        checkListArgs(resList, view);
        final ImageLoadTask task = new ImageLoadTask(context, cache, resList, view, LoadMode.IMAGE_STATELIST, force, callback);
        task.execute();
    }

    public final void checkImageArgs(String resource, View view) {
        if (resource == null || view == null) {
            throw new IllegalArgumentException("ResourceString and view can not be null");
        }
    }

    public final void checkListArgs(List<ImageRef> resList, View view) {
        // An empty list is rejected as well as null, so the task receives at least one reference.
        if (resList == null || resList.size() == 0 || view == null) {
            throw new IllegalArgumentException("Missing parameters");
        }
    }

    /**
     * Names an image, optionally with an int array of ids. The single-name constructor leaves ids
     * null.
     */
    public static class ImageRef {
        
        public int[] ids;
        
        public String name;
        
        public ImageRef() {}

        public String getName() {
            return name;
        }

        public int[] getIds() {
            return ids;
        }

        public ImageRef(int[] ids, String name) {
            super();
            this.ids = ids;
            this.name = name;
        }
        
        public ImageRef(String name) {
            super();
            this.name = name;
        }
        
    }
    
}
