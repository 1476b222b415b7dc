package property;

import java.util.Hashtable;
import java.util.Vector;

/**
 * PropertyGroup is a named, typed list of properties with nested child groups.
 */
public class PropertyGroup extends PropertyList implements PropertyAccessor
{

    /**
     * An element name identifies the opening and closing tag
     * of a group.
     */
    public String name;

    /**
     * A type can be defined for a group.
     */
    public String type;

    /**
     * Properties of this group.
     */
    public Vector properties = new Vector();

    /**
     * Children are the groups nested within this group.
     */
    public Vector children = new Vector();

    /**
     * Creates a new PropertyGroup with given name and type.
     *
     * @param n property group's name
     * @param t property group's type
     */
    public PropertyGroup(String n, String t) {
    	name = n;
    	type = t;
    }

    /**
     * Returns the value of the property with the given name.
     * Returns given default value if the property is not contained.
     *
     * @param key property name
     * @param defaultValue value to be returned, if property is not contained in PropertyGroup.
     */
    public Object getValueOr(String key, Object defaultValue) {
    	// Looks up properties only, not the inherited entries. The default is returned only when
    	// the name is absent, so a present null value returns null.
    	Integer i = indexOfName(key);
    	if (i != null) {
    		return getValue(i.intValue());
    	}
    	return defaultValue;
    }

    /**
     * Returns the property value given by key as string, or an empty string.
     *
     * @param key property name
     */
    public String getString(String key) {
    	Integer i = indexOfName(key);
    	if (i != null) {
    		// A present property with a null value throws NullPointerException here; an absent one
    		// gives the empty string.
    		return getValue(i.intValue()).toString();
    	}
    	return "";
    }

    /**
     * Returns true, if property group contains a property with given name.
     * False otherwise.
     *
     * @param key property name
     */
    public boolean containsProperty(String key) {
    	return indexOfName(key) != null;
    }

    /**
     * Returns shallow copy of this property group.
     */
    public PropertyGroup copy() {
    	// Shallow: the copy shares the same Property objects, so setValue on either group changes
    	// both. Entries get new PropertyItem holders with shared values, and children are not
    	// copied.
    	PropertyGroup g = new PropertyGroup(name, type);
    	int i;
    	for (i = 0; i < properties.size(); i++) {
    		g.addProperty((Property) properties.elementAt(i));
    	}
    	for (i = 0; i < count(); i++) {
    		PropertyItem p = new PropertyItem();
    		copyEntry(i, p);
    		g.addEntry(p);
    	}

    	return g;
    }

    public final Integer indexOfName(String key) {
		// Linear scan returning the first match, so with duplicate names later properties are
		// unreachable by name. A null key throws NullPointerException.
		for (int i = 0; i < properties.size(); i++) {
			Property p = (Property)properties.elementAt(i);
			String propName = p.getName();
			if (key.equals(propName)) {
				return new Integer(i);
			}
		}
		return null;
	}

    public void setValue(int i, Object v) {
    	Property p = (Property)properties.elementAt(i);
    	p.setValue(v);
    }

    public Object getValue(int i)
    {
        return ((Property)properties.elementAt(i)).getValue();
    }

    public int size()
    {
        return properties.size();
    }

    /**
     * The table argument is not used; the entry is copied from properties by index.
     */
    public void extractEntry(int i, Hashtable table, Property dest)
    {
        // ignore table, copy the entry
        copyEntryTo(i, dest);
    }

    /**
     * Returns true if given object is instance of class PropertyGroup and a deep comparison matches the result.
     *
     * @param obj the object to be compared with
     */
    public boolean equals(Object obj) {

    	if (!(obj instanceof PropertyGroup)) {
    		return false;
    	}

    	PropertyGroup p2 = (PropertyGroup)obj;

    	// type and name are dereferenced on this side only, so a null there throws
    	// NullPointerException.
    	if (!type.equals(p2.type) ||
    			!name.equals(p2.name)) {
    		return false;
    	}

    	int cols = properties.size();
    	if (cols != p2.properties.size())
    		return false;
    	int rows = children.size();
    	if (rows != p2.children.size())
    		return false;
    		        
    	// Properties are matched by name, so their order may differ, and each name resolves to the
    	// other group's first match. A null value here throws NullPointerException.
    	for (int i = 0; i < cols; i++) {
    		Property p1 = (Property)properties.elementAt(i);
    		Object val1 = p1.getValue();
    		if (!p2.containsProperty(p1.getName()))
    			return false;
    		Object val2 = p2.getOrThrow(p1.getName());

    		if (!val1.equals(val2))
    			return false;
    	}
    	// Children must be equal in the same order.
    	for (int i = 0; i < rows; i++) {
    		if (!getChild(i).equals(p2.getChild(i)))
    			return false;
    	}

    	// Last, the inherited entries are compared through sameAs.
    	return sameAs(p2);
    }

    /**
     * Adds a new property to this property group.
     *
     * @param newProp property to add to this property group.
     */
    public PropertyGroup addProperty(Property newProp) {
    	properties.addElement(newProp);
    	return this;
    }

    /**
     * The PropertyGroup guarantees no type conversions.
     * The actual type will be derived from the objects type.
     * Add a new property to the property set.
     */
    public PropertyGroup putProperty(String k, Object v) {
    	Property p = new Property();
    	p.setName(k);
    	// Same typing as PropertyList.put, e.g. "5" gives String; duplicates are appended, not
    	// replaced.
    	Class valueType = Property.objectClass;
    	if (v != null) {
    		valueType = v.getClass();
    	}
    	p.setValueType(valueType);
    	p.setValue(v);
    	return addProperty(p);
    }

    /**
     * Same as putProperty; the request classes add their values under this name.
     */
    public PropertyGroup put2(String k, Object v) {
    	return putProperty(k, v);
    }

    /**
     * Same as putProperty (not PropertyList's entry): the request models add their values so.
     */
    public void put(String k, Object v) {
    	putProperty(k, v);
    }

    /**
     * Adds a new child to this property group.
     *
     * @param newGroup property group to add as child to this property group.
     */
    public PropertyGroup addChild(PropertyGroup newGroup) {
    	children.addElement(newGroup);
    	return this;
    }

    /**
     * Returns the type of this property group.
     */
    public String getType() {
    	return type;
    }

    /**
     * Returns the name of this property group.
     */
    public String getName() {
    	return name;
    }

    /**
     * Returns the i-th child of this property group.
     */
    public Object getChild(int i) {
    	return (PropertyGroup)children.elementAt(i);
    }

    /**
     * Returns number of children contained in this property group.
     */
    public int childCount() {
    	return children.size();
    }

    /**
     * Returns property value given by key.
     *
     * @param key property name
     */
    public Object getOrThrow(String key) {
    	Integer i = indexOfName(key);
    	if (i == null) {
    		// An absent name throws, unlike getValueOr and getString.
    		throw new RuntimeException("illegal property: " + key);
    	}
    	return getValue(i.intValue());
    }

    /**
     * Returns the i-th property value as string.
     */
    public String getStringAt(int i) {
    	return ((Property)properties.elementAt(i)).getValue().toString();
    }

    /**
     * Returns property value as string given by key.
     *
     * @param key property name
     */
    public String getRequiredString(String key) {
    	Integer i = indexOfName(key);
    	if (i == null) {
    		throw new RuntimeException("illegal property: " + key);
    	}
    	return getValue(i.intValue()).toString();
    }

    /**
     * Copy the i-th entry to the given Property object.
     */
    public void copyEntryTo(int i, Property dest) {
    	Property src = (Property)properties.elementAt(i);
    	
    	dest.setName(src.getName());
    	dest.setGroup(src.getGroup());
    	dest.flags = src.flags;
    	dest.setValueType(src.valueType);
    	dest.parent = src.parent;
    	dest.setValue(src.value);
    	// Unlike PropertyList.copyEntry, this also copies hidden. Value and parent are shared, not
    	// cloned.
    	dest.hidden = src.hidden;
    }

    /**
     * Returns property value given by key, or a new {@link SoapDateValue}.
     *
     * @param key property name
     */
    public Object getOrNew(String key) {
    	Integer i = indexOfName(key);
    	if (i != null) {
    		return getValue(i.intValue());
    	}
    	// A new instance on every call, and it is not added to the group.
    	return new SoapDateValue();
    }

    public String toString() {
    	StringBuffer path = new StringBuffer();
    	path.append("");
    	path.append(type);
    	path.append("{");
    	int i;
    	// Children are printed before properties, e.g. group "Car" with an empty child "Wheel" and
    	// speed 5 gives "Car{\nWheel{}speed=5; }".
    	for (i = 0; i < childCount(); i++) {
    		PropertyGroup g = (PropertyGroup)children.elementAt(i);
    		path.append("\n");
    		path.append(g.toString());
    	}
    	for (i = 0; i < size(); i++) {
    		Property p = (Property)properties.elementAt(i);
    		path.append("");
    		path.append(p.getName());
    		path.append("=");
    		path.append(getValue(i));
    		path.append("; ");
    	}
    	path.append("}");
    	return path.toString();
    }
}
