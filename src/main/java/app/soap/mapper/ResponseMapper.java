/*
 * Generic contract for turning a raw SOAP result object into a typed value of T.
 */
package app.soap.mapper;

public interface ResponseMapper<T> {

    T map(Object source);
}
