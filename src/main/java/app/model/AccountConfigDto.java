/*
 * Holds one account's settings and converts them to and from database rows. fromCursor reads the
 * current row of a Cursor by column name, and toContentValues builds the column values for an
 * insert or update. Boolean settings are stored as integer columns holding 1 or 0.
 */
package app.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

import lombok.Data;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok drops the is prefix when it names accessors for boolean fields. So isRemember gets
 * isRemember() and setRemember(), and isAllServers gets isAllServers() and setAllServers(), which
 * are the names used below. The explicit setters in this class take the place of the generated
 * ones.
 */
@Setter
@Getter
@ToString
@Data
public class AccountConfigDto implements Serializable {
    public long id;
    public String name;
    public boolean genericMode;
    public boolean savePassword;
    public String model;
    public String source;
    public int gfxRefreshPeriod;
    public boolean useHttps;
    public String homeGraphicSourceName;
    public String homeGraphicFileName;
    public boolean newAccount = false;
    public boolean isRemember = false;
    public boolean isAllServers = true;

    /**
     * Reads the row the cursor currently points at, so the caller must move it onto a row first. A
     * boolean column counts as true only when it holds exactly 1; 0, 2 or any other value gives
     * false.
     */
    public static AccountConfigDto fromCursor(Cursor query){
        AccountConfigDto result = new AccountConfigDto();
        result.setId(query.getLong(query.getColumnIndex("_id")));
        result.setName(query.getString(query.getColumnIndex("name")));
        result.setGenericMode(query.getInt(query.getColumnIndex("generic_mode")) == 1);
        result.setModel(query.getString(query.getColumnIndex("model")));
        result.setSource(query.getString(query.getColumnIndex("source")));
        result.setGfxRefreshPeriod(query.getInt(query.getColumnIndex("gfx_refresh_period")));
        result.setRemember(query.getInt(query.getColumnIndex("is_remember")) == 1);
        result.setAllServers(query.getInt(query.getColumnIndex("is_all_servers")) == 1);
        return result;
    }

    /**
     * _id is not put, so the values carry no row identity. Booleans go in as 1 or 0, which matches
     * what fromCursor reads back.
     */
    public static ContentValues toContentValues(AccountConfigDto accountConfigDto) {
        ContentValues result = new ContentValues();
        result.put("name", accountConfigDto.getName());
        result.put("generic_mode", accountConfigDto.isGenericMode() ? 1 : 0);
        result.put("model", accountConfigDto.getModel());
        result.put("source", accountConfigDto.getSource());
        result.put("gfx_refresh_period", accountConfigDto.getGfxRefreshPeriod());
        result.put("is_remember", accountConfigDto.isRemember() ? 1 : 0);
        result.put("is_all_servers", accountConfigDto.isAllServers() ? 1 : 0);
        return result;
    }

    public void setRemember(boolean remember) {
        isRemember = remember;
    }

    public void setSavePassword(boolean savePassword) {
        this.savePassword = savePassword;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
