/*
 * Checked, so callers must catch or declare it; the only constructor takes a message and no cause.
 */
package app.exceptions;

/**
 * Checked failure of a data model (model.json, the profile XML) that is missing or repeats a value;
 * it carries only a message.
 */
public class ModelDataException extends Exception
{
    public ModelDataException(String message)
    {
        super(message);
    }
}
