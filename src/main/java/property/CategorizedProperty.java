/*
 * A property list tagged with a category, a label and a description, compared by those three and
 * by its inherited entries.
 */
package property;

public class CategorizedProperty extends PropertyList {
    public String category;
    public String label, description;

    public CategorizedProperty(String label, String category, String description) {
        this.category = category;
        this.label = label;
        this.description = description;
    }

    public boolean equals(Object other) {
        if (!(other instanceof CategorizedProperty)) {
            return false;
        }
        CategorizedProperty cp = (CategorizedProperty)other;
        boolean same;
        // category.equals is called directly, so category must be non-null here; label and
        // description may be null and match only another null.
        same = category.equals(cp.category);
        same &= label == null ? cp.label == null : label.equals(cp.label);
        same &= description == null ? cp.description == null :
                description.equals(cp.description);
        return same && sameAs(cp);
    }

    /**
     * Uses only category and label, which equals also checks, so equal objects always share a
     * hash.
     */
    public int hashCode() {
        return category.hashCode() ^ (label == null ? 0 : label.hashCode());
    }

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String toString() {
        return description;
    }
}
