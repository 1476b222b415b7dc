/*
 * Ordered list of PropertyItem entries that allows duplicate names. Lookup by name is a linear
 * scan, and the first entry with a matching name wins. put wraps a key and value in a new item
 * typed by the value's runtime class. get, find and containsKey all go through indexOf.
 */
package property;

import java.util.Vector;

public class PropertyList
{
    public Vector entries = new Vector();

    /**
     * Add a new entry with a known type.
     */
    public void addEntry(PropertyItem newEntry) {
        entries.addElement(newEntry);
    }

    /**
     * Add a new entry.
     */
    public void put(String key, Object v) {
    	PropertyItem entry = new PropertyItem();

    	entry.setName(key);

    	// The type is Object if the value is null.
    	Class valueType = Property.objectClass;
    	if (v != null) {
    		valueType = v.getClass();
    	}
    	entry.setValueType(valueType);
    	entry.setValue(v);
    	
    	addEntry(entry);
    }

    /**
     * key must be non-null because equals is called on it; entries with a null name never match.
     */
    public final Integer indexOf(String key) {
		for (int i = 0; i < entries.size(); i++) {
			PropertyItem entry = (PropertyItem)entries.elementAt(i);
			String propName = entry.getName();
			if (key.equals(propName)) {
				return new Integer(i);
			}
		}
		return null;
    }

    /**
     * Check whether two property lists have the same contents.
     */
    public boolean sameAs(PropertyList p2) {

    	// Each value is compared with the first value stored under the same name in p2, so order
    	// does not matter: [a=1, b=2] matches [b=2, a=1].
    	if (count() != p2.count())
    		return false;

    	for (int i = 0; i < count(); i++) {
    		PropertyItem p1 = (PropertyItem)entries.elementAt(i);
    		Object val1 = p1.getValue();
    		if (!p2.containsKey(p1.getName()))
    			return false;
    		Object val2 = p2.find(p1.getName());

    		if (!val1.equals(val2))
    			return false;
    	}
    	return true;
    }

    public Object valueAt(int i) {
        return ((PropertyItem)entries.elementAt(i)).getValue();
    }

    public int count() {
    	return entries.size();
    }

    /**
     * Copies every field except hidden, which keeps whatever value dest already had.
     */
    public void copyEntry(int i, PropertyItem dest) {
    	PropertyItem src = (PropertyItem)entries.elementAt(i);

    	dest.setName(src.getName());
    	dest.setGroup(src.getGroup());
    	dest.flags = src.flags;
    	dest.setValueType(src.valueType);
    	dest.parent = src.parent;
    	dest.setValue(src.getValue());
    }

    /**
     * Returns the value of the entry with the given key, or null.
     */
    public Object get(String key) {
		// Returns null both for a missing key and for an entry whose value is null; containsKey
		// tells the two apart.
		Integer i = indexOf(key);
		if (i != null)
		    return valueAt(i.intValue());
		return null;
    }
    public boolean containsKey(String key)
    {
        return indexOf(key)!=null;
    }

    public Object find(String key) {
        return get(key);
    }
}
