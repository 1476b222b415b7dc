/*
 * Index-based access to property values, which PropertyGroup implements over its properties
 * vector.
 */
package property;

import java.util.Hashtable;

public interface PropertyAccessor
{
    public void setValue(int index, Object v);
    public Object getValue(int index);
    public int size();
    public void extractEntry(int index, Hashtable table, Property dest);
}
