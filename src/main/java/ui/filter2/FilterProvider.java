/*
 * Single-method source of a filter whose type the implementer chooses.
 */
package ui.filter2;

public interface FilterProvider <FilterType> {
    FilterType getFilter();
}
