package com.bridavia.rebo.event;

/**
 * A follow change: first is the user's id, second the new follow state (1 or 3 = following).
 */
public class EventPair {

    private int first;
    private int second;

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
