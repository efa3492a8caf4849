package com.bridavia.rebo.event;

/**
 * An app-wide request, typed by an int code (4097 = load the splash data again).
 */
public class AppEvent {

    private final int type;

    public AppEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
