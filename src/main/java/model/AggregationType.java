/*
 * Names the aggregation functions; getLabel and getFunctionName both return the constant's own
 * name, so renaming a constant changes both the label and the function name.
 */
package model;

/**
 * Function applied to a point's samples over an interval. Stored by ordinal (point_group_function,
 * point_group_value, node_settings) and by name (app_settings.download_function_type), and sent to
 * the server by its function name, so the order and names must stay as they are.
 */
public enum AggregationType {
    VAL,
    AVG,
    MIN,
    MAX;

    public String getLabel() {
        return name();
    }

    public String getFunctionName() {
        return name();
    }
}
