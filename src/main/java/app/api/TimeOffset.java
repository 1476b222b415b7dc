/*
 * Immutable, serializable wrapper around a single long offset with value semantics: two instances
 * are equal exactly when their offsets match, and the request form carries the value as one
 * message named "second".
 */
package app.api;

import java.io.Serializable;

import net.garrobex.RequestFactory;
import property.PropertyGroup;

public class TimeOffset implements Serializable {

  public final long offset;

  public TimeOffset(long offset) {
    this.offset = offset;
  }

  public long getOffset() {
    return offset;
  }

  public final PropertyGroup toRequest(RequestFactory factory, String id) {
    PropertyGroup rg = factory.createCall(id);
    rg.addProperty(factory.createMessage("second", offset));
    return rg;
  }

  public boolean equals(Object o) {
    if (!(o instanceof TimeOffset)) {
      return false;
    }  else {
      return this.offset == ((TimeOffset)o).getOffset();
    }
  }

  public int hashCode() {
    // Hashes through Long so that equal offsets give equal hash codes, as equals requires.
    return new Long(offset).hashCode();
  }

  public String toString() {
    return "" + offset;
  }
}
