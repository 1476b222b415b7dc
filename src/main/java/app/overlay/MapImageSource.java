package app.overlay;

/**
 * Where the map image comes from: a file or a drawable resource.
 */
public interface MapImageSource {
}
