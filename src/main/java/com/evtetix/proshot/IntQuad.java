/*
 * Mutable holder of four ints; reset sets all four to 0, the same values a new instance starts
 * with.
 */
package com.evtetix.proshot;

public class IntQuad {
    public int first;
    public int second;
    public int third;
    public int fourth;

    public void reset() {
        first = 0;
        second = 0;
        third = 0;
        fourth = 0;
    }
}
