/*
 * Property subtype used for PropertyList entries; it adds nothing beyond its type.
 */
package property;

public class PropertyItem extends Property
{
    public PropertyItem(){}
}
