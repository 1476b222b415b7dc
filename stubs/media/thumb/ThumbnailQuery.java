// Stand-in for Glide's ThumbnailQuery (com.bumptech.glide.load.data.mediastore), which Glide keeps
// package-private: the query that gives media.thumb.ThumbStreamOpener the thumbnail path of a uri.
package media.thumb;

import android.database.Cursor;
import android.net.Uri;

public interface ThumbnailQuery {

    Cursor query(Uri uri);
}
