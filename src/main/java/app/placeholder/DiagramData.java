package app.placeholder;

/**
 * The role of a diagram view, sent by name as role in the diagram calls.
 */
public enum DiagramData {
    DIAGRAM_ROLE_MAIN,
    DIAGRAM_ROLE_WINDOW,
    DIAGRAM_ROLE_SUBWINDOW
}
