package model;

/**
 * A point's alarm detail type (artd), sent by name. The code names no value.
 */
public enum ArtdType {
}
