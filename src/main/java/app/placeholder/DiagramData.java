package app.placeholder;

/**
 * Role of an opened diagram (the main one or one opened from it), sent with the diagram requests.
 */
public enum DiagramData {
    DIAGRAM_ROLE_MAIN,
    DIAGRAM_ROLE_WINDOW,
    DIAGRAM_ROLE_SUBWINDOW
}
