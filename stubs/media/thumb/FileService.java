// Stand-in for Glide's FileService (com.bumptech.glide.load.data.mediastore), which Glide keeps
// package-private: the file access that media.thumb.ThumbStreamOpener checks a thumbnail file with.
package media.thumb;

import java.io.File;

public class FileService {

    public boolean exists(File file) {
        return file.exists();
    }

    public long length(File file) {
        return file.length();
    }

    public File get(String path) {
        return new File(path);
    }
}
