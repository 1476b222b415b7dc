/*
 * Adds and removes backslashes before the characters in specialChars, the one table both
 * directions share. A string passed through escape and then unescape therefore comes back as it
 * was.
 */
package app.report;

import androidx.annotation.Nullable;

import java.text.CharacterIterator;
import java.text.StringCharacterIterator;

public final class RegexEscapes {
    /**
     * Public and mutable, so edits change both escape and unescape at once.
     */
    public static Character[] specialChars = {'\\', '{', '}', '[', ']', '(', ')', '.', '*', '+', '?', '|', '<', '>', '-', '%',};

    /**
     * Znakuje specjalne znaki biblioteki java.util.regex.
     *
     * @param s string do przekonwertowania
     */
    public static String escape(@Nullable String s) {
        // Null input gives null.
        if(s == null || s == "") return null;

        StringBuilder builder = new StringBuilder();
        StringCharacterIterator iterator = new StringCharacterIterator(s);

        for(char c = iterator.current(); c != CharacterIterator.DONE; c = iterator.next()) {
            boolean isSpecial = false;
            for(char specialChar : specialChars) {
                if (c == specialChar) {
                    // Each listed character gains one backslash, so "a.b" becomes "a\.b".
                    builder.append("\\");
                    builder.append(specialChar);
                    isSpecial = true;
                    break;
                }
            }

            if(!isSpecial)
                builder.append(c);
        }

        return builder.toString();
    }

    /**
     * Odznakuje <b>poprawnie</b> oznakowane specjalne znaki biblioteki java.util.regex.
     *
     * @param s string do przekonwertowania
     */
    @Nullable
    public static String unescape(@Nullable String s) {
        if(s == null || s == "") return null;
        StringBuilder builder = new StringBuilder();
        StringCharacterIterator iterator = new StringCharacterIterator(s);

        char c = iterator.current();
        boolean stringSpace = false;
        while(c != CharacterIterator.DONE) {
            // A backslash is not copied but only marks the next character, and a lone trailing
            // backslash is dropped.
            if(c == '\\' && !stringSpace) {
                stringSpace = true;
                c = iterator.next();
                continue;
            }

            // After a marker, a listed character is copied bare and the marker cleared. So "\\"
            // gives one backslash and "a\.b" gives "a.b".
            if(stringSpace) {
                boolean isSpecial = false;
                for(char specialChar : specialChars) {
                    if(c == specialChar) {
                        builder.append(specialChar);
                        isSpecial = true;
                        stringSpace = false;
                        break;
                    }
                }

                if(isSpecial) {
                    c = iterator.next();
                    continue;
                }
            }

            // Unmarked characters, and marked ones outside the table, are copied as they are.
            builder.append(c);
            c = iterator.next();
        }

        return builder.toString();
    }
}
