/*
 * Holds the path of a map image file, checked when constructed; a null path or one naming a
 * directory also throws FileNotFoundException.
 */
package app.overlay;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * A map image file; a missing file is refused at once.
 */
public class FileMapImageSource implements MapImageSource {
	public final String path;

	public FileMapImageSource(String path) throws FileNotFoundException {
		if (path == null || !new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		this.path = path;
	}
}
