/*
 * A placeholder value whose string form is null.
 */
package property;

/**
 * Stand-in for the SOAP library's null object (ksoap2-style NullSoapObject, reached by the code as
 * g2.g_2): what PropertyGroup.getOrNew gives for a property the answer does not hold.
 */
public class SoapDateValue {

    @Override
    public String toString() {
        return null;
    }
}
