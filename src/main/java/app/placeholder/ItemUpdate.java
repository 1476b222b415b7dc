/*
 * Lists the three history steps: home, previous and next.
 */
package app.placeholder;

/**
 * Navigation step within a diagram's history, sent to the server.
 */
public enum ItemUpdate {
    DIAGRAM_NAVIGATE_HOME,
    DIAGRAM_NAVIGATE_PREVIOUS,
    DIAGRAM_NAVIGATE_NEXT
}
