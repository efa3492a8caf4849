package com.bridavia.rebo.event;

/**
 * Posted when every private conversation is to be marked read and the chat lists refreshed.
 */
public class ClearUnreadEvent {
}
