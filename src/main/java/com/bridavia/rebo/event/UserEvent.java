package com.bridavia.rebo.event;

/**
 * A change of the logged-in user: 4097 and 4099 ask for the profile to be reloaded, 4100 tells of
 * a logout.
 */
public class UserEvent {

    private final int type;

    private UserEvent(int type) {
        this.type = type;
    }

    public static UserEvent create(int type) {
        return new UserEvent(type);
    }

    public int getType() {
        return type;
    }
}
