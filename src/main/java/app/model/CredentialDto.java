/*
 * Maps a login and password between a database row and an object. fromCursor reads _id, login and
 * password from the cursor's current row, and toContentValues writes login and password back.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CredentialDto implements Serializable {
    public int id;
    public String login;
    public String password;

    public static CredentialDto fromCursor(Cursor query) {
        CredentialDto result = new CredentialDto();
        result.setId(query.getInt(query.getColumnIndex("_id")));
        result.setLogin(query.getString(query.getColumnIndex("login")));
        result.setPassword(query.getString(query.getColumnIndex("password")));
        return result;
    }

    /**
     * _id is left out, so the values hold only the two text columns.
     */
    public static ContentValues toContentValues(CredentialDto credentialDto) {
        ContentValues result = new ContentValues();
        result.put("login", credentialDto.getLogin());
        result.put("password", credentialDto.getPassword());
        return result;
    }
}
