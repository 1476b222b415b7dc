/*
 * Mutable named value with a group, flags, a value type, a parent and a hidden mark. PropertyList
 * and PropertyGroup store these objects and copy their fields one by one when they duplicate
 * entries.
 */
package property;

import java.util.Vector;

public class Property
{
    /**
     * Shorthands
     */
    public static final Class objectClass = new Object().getClass();
    public static final Class stringClass = "".getClass();
    public static final Class integerClass = new Integer(0).getClass();
    public static final Class longClass = new Long(0).getClass();
    public static final Class booleanClass = new Boolean(true).getClass();
    public static final Class vectorClass = new Vector().getClass();

    public static final Property emptyProperty = new Property();

    /**
     * Property Fields
     */
    public String name;

    public String group;

    public int flags;

    /**
     * The property is of this type. Default is object.
     */
    public Object valueType = objectClass;

    public Property parent;

    public Object value;

    public boolean hidden;

    public Property(){}

    /**
     * Return the property name.
     */
    public String getName() {
	return name;
    }

    /**
     * Get the group name.
     */
    public String getGroup() {
	return group;
    }

    public Object getValue() {
    	return value;
    }

    public void setName(String name) {
    	this.name = name;
    }

    public void setGroup(String group) {
    	this.group = group;
    }

    /**
     * Set the value type.
     */
    public void setValueType(Object type) {
    	valueType = type;
    }

    public void setValue(Object value) {
    	this.value = value;
    }

    /**
     * Gives "name : value", for example "speed : 5", or "speed : (not set)" when value is null; a
     * null name prints as "null".
     */
    public String toString() {
    	StringBuffer buf = new StringBuffer();
    	buf.append(name);
    	buf.append(" : ");
    	if (value != null) {
    		buf.append(value);
    	} else {
    		buf.append("(not set)");
    	}
    	return buf.toString();
    }
}
