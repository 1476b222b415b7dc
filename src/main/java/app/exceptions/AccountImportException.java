/*
 * Unchecked exception that carries no message or extra state.
 */
package app.exceptions;

public class AccountImportException extends RuntimeException
{
}
