/*
 * Checked exception that carries only a message; AccountsWriteState catches it from replaceProfile
 * and falls back to addAccount.
 */
package app.exceptions;

public class ImportException extends Exception
{
    public ImportException(String message)
    {
        super(message);
    }
}
