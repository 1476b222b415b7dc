package app.placeholder;

/**
 * A step through the diagram history, sent by name as navigation in navigateDiagram.
 */
public enum ItemUpdate {
    DIAGRAM_NAVIGATE_HOME,
    DIAGRAM_NAVIGATE_PREVIOUS,
    DIAGRAM_NAVIGATE_NEXT
}
