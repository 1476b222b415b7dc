/*
 * FileNotFoundException subtype that also keeps the missing file's path, readable through the
 * public field or getFilePath.
 */
package app.exceptions;

import java.io.FileNotFoundException;

/**
 * 
 * Exception thrown when file is missing.
 */
public class MissingFileException extends FileNotFoundException
{
    public String filePath;

    public MissingFileException(String filePath, String message)
    {
        super(message);
        this.filePath = filePath;
    }
    
    public String getFilePath()
    {
        return filePath;
    }
}
