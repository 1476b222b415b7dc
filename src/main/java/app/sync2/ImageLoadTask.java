/*
 * Fills an ImageView off the UI thread. The images are read from the shared LruCache by name, or
 * decoded from the file BitmapLoader names for them. doInBackground gives back one bitmap per ref,
 * in ref order, with null where nothing could be loaded. onPostExecute relies on that order to
 * match each bitmap with its ref. It then sets either the first bitmap, or a StateListDrawable
 * built from all of them, and calls the listener.
 */
package app.sync2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.collection.LruCache;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.report.BitmapLoader;

/**
 * Loads the named images of the model (files unpacked into the app's files, NAME.png) through the
 * shared cache and puts them into the view: one image, or a state list of the refs' states.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, List<Bitmap>> {

    /**
     * IMAGE uses only the first ref; IMAGE_STATELIST uses every ref with its state ids.
     */
    public enum LoadMode {
        IMAGE, IMAGE_STATELIST
    }

    public interface ImageLoadListener {
        /** Called on the UI thread once the view holds the loaded image. */
        void onUpdate();
    }

    public final Context context;
    public final LruCache<String, Bitmap> cache;
    public final List<BitmapLoader.ImageRef> refs;
    public final WeakReference<ImageView> viewRef;
    public final LoadMode mode;
    /**
     * True to skip the cache lookup and decode again; the fresh bitmap still replaces the cached
     * one.
     */
    public final boolean force;
    public final ImageLoadListener listener;

    public ImageLoadTask(Context context, LruCache<String, Bitmap> cache, List<BitmapLoader.ImageRef> refs, ImageView view,
            LoadMode mode, boolean force, ImageLoadListener listener) {
        this.context = context;
        this.cache = cache;
        this.refs = refs;
        this.viewRef = new WeakReference<>(view);
        this.mode = mode;
        this.force = force;
        this.listener = listener;
    }

    @Override
    public List<Bitmap> doInBackground(Void... params) {
        List<Bitmap> bitmaps = new ArrayList<>(refs.size());
        for (BitmapLoader.ImageRef ref : refs) {
            // The cache key is the ref's name, so tasks sharing the cache reuse each other's
            // decodes.
            Bitmap bitmap = force ? null : cache.get(ref.getName());
            if (bitmap == null) {
                File file = new File(BitmapLoader.getInstance(context).getCachePath(ref.getName()));
                // A missing or undecodable file leaves null, which is added to the list anyway so
                // indices stay aligned with refs.
                bitmap = file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
                if (bitmap != null) {
                    cache.put(ref.getName(), bitmap);
                }
            }
            bitmaps.add(bitmap);
        }
        return bitmaps;
    }

    @Override
    public void onPostExecute(List<Bitmap> bitmaps) {
        ImageView view = viewRef.get();
        // The view was collected, so nothing is shown and the listener is not called.
        if (view == null) {
            return;
        }
        if (mode == LoadMode.IMAGE) {
            // IMAGE mode needs at least one ref. A null first bitmap leaves the view's old image,
            // but the listener still runs.
            if (bitmaps.get(0) != null) {
                view.setImageBitmap(bitmaps.get(0));
            }
        } else {
            StateListDrawable states = new StateListDrawable();
            for (int i = 0; i < refs.size(); i++) {
                if (bitmaps.get(i) != null) {
                    Drawable drawable = new BitmapDrawable(context.getResources(), bitmaps.get(i));
                    // StateListDrawable uses the first state set that matches, so the order of
                    // refs sets priority. A ref with an empty id array matches every state and
                    // hides any added after it.
                    states.addState(refs.get(i).getIds(), drawable);
                }
            }
            view.setImageDrawable(states);
        }
        if (listener != null) {
            listener.onUpdate();
        }
    }
}
