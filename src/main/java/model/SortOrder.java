package model;

/**
 * A graphic source's kind, read by name. The code names no value.
 */
public enum SortOrder {
}
