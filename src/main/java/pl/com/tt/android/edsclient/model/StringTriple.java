/*
 * Immutable, serializable holder of three strings, readable either through the public final fields
 * or the matching getters; values are kept as given, including null.
 */
package pl.com.tt.android.edsclient.model;

import java.io.Serializable;

public class StringTriple implements Serializable {
  public StringTriple(String first, String second, String third) {
    this.first = first;
    this.second = second;
    this.third = third;
  }
  
  public String getFirst() { return first; }
  
  public String getSecond() { return second; }
  
  public String getThird() { return third; }

  public final String first;
  public final String second;
  public final String third;
}
