package app.overlay;

/**
 * What a tile draws itself with (Tile.draw); the graphics tile draws nothing through it.
 */
public interface TileRenderer {
}
