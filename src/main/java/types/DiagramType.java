/*
 * Only one kind, GRAPHIC, exists, so code switching on it meets no other value.
 */
package types;

/**
 * Kind of diagram a DiagramHost shows.
 */
public enum DiagramType {
    GRAPHIC
}
