/*
 * Tallies one character; count starts at one, so creating a counter records its first occurrence.
 */
package app.counter;

public class CharCounter {
    public final char symbol;
    public int count;

    public CharCounter(char symbol) {
        this.symbol = symbol;
        count = 1;
    }

    public void increment() {
        count++;
    }
}
