/*
 * Kinds of list entries, one for each ListItem subclass role.
 */
package app.report;

public enum ItemType {
    SUBHEADER,
    POINT,
    POINT_GROUP,
    GRAPHICS,
    FLEET
}
