/*
 * Serializable base for list rows holding a display name and an ItemType, whose subclasses supply
 * bind, which receives a Context.
 */
package app.report;

import android.content.Context;

import java.io.Serializable;

public abstract class ListItem implements Serializable {
    public String name;
    public ItemType type;

    public ListItem(String name, ItemType type) {
        this.name = name;
        this.type = type;
    }

    public ItemType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public abstract void bind(Context context);
}
