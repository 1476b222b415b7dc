/*
 * Opens image data behind a content Uri in two ways. One reads its orientation by parsing the
 * stream's header with Glide's ImageHeaderParserUtils, the given parsers and the ArrayPool. The
 * other resolves the Uri to a file path through the ThumbnailQuery cursor and reopens that file by
 * a file Uri. That second route runs getPathFromUri, then checks the file through FileService in
 * isValidFile, then calls ContentResolver.openInputStream, and gives null instead of a stream when
 * a check fails. Every instance built with the four-argument constructor shares one static
 * FileService.
 */
package media.thumb;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import media.thumb.FileService;
import media.thumb.ThumbnailQuery;

public class ThumbStreamOpener {

    public static final FileService defaultOpener = new FileService();
    public final FileService fileAccess;
    public final ThumbnailQuery queryHelper;
    public final ArrayPool arrayPool;
    public final ContentResolver resolver;
    public final List<ImageHeaderParser> parsers;

    public ThumbStreamOpener(List<ImageHeaderParser> parsers, ThumbnailQuery queryHelper, ArrayPool arrayPool, ContentResolver contentResolver) {
        this(parsers, defaultOpener, queryHelper, arrayPool, contentResolver);
    }

    public ThumbStreamOpener(List<ImageHeaderParser> parsers, FileService opener, ThumbnailQuery queryHelper, ArrayPool arrayPool, ContentResolver contentResolver) {
        this.fileAccess = opener;
        this.queryHelper = queryHelper;
        this.arrayPool = arrayPool;
        this.resolver = contentResolver;
        this.parsers = parsers;
    }

    public int getOrientation(Uri imageUri) {
        // -1 is what callers get when opening or parsing throws an IOException or
        // NullPointerException.
        int orientation = -1;
        InputStream is = null;

        try {
            is = this.resolver.openInputStream(imageUri);
            orientation = ImageHeaderParserUtils.getOrientation(this.parsers, is, this.arrayPool);
        } catch (IOException | NullPointerException e) {
            if(Log.isLoggable("ThumbStreamOpener", Log.DEBUG)) {
                Log.d("ThumbStreamOpener", "Failed to open uri: " + imageUri, e);
            }
        } finally {
            // Closing in finally releases the stream whether parsing succeeded or threw.
            if(is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                    // closing failures are irrelevant here
                }
            }
        }

        return orientation;
    }

    @Nullable
    public final String getPathFromUri(@NonNull Uri uri) {
        // Reads column 0 of the first row and gives null when the query returns no cursor or an
        // empty one; the cursor is closed in finally even after the early return.
        Cursor cursor = this.queryHelper.query(uri);

        String result;
        try {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                return path;
            }
            result = null;
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    public final boolean isValidFile(File file) {
        // Requires fileAccess.exists to be true and fileAccess.length to exceed zero. length is
        // evaluated only when exists passes.
        return this.fileAccess.exists(file) && 0L < this.fileAccess.length(file);
    }

    /**
     * Returns null, rather than throwing, when the path is null or empty or the file is missing or
     * empty. A NullPointerException from the resolver becomes a FileNotFoundException that keeps
     * it as the cause and names both Uris.
     */
    public InputStream openStream(Uri uri) throws FileNotFoundException {
        String path = this.getPathFromUri(uri);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = this.fileAccess.get(path);
        if(!this.isValidFile(file)) {
            return null;
        }
        Uri fileUri = Uri.fromFile(file);

        try {
            return this.resolver.openInputStream(fileUri);
        } catch (NullPointerException e) {
            throw (FileNotFoundException)(new FileNotFoundException("NPE opening uri: " + uri + " -> " + fileUri)).initCause(e);
        }
    }
}
