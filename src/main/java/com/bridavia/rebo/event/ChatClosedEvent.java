package com.bridavia.rebo.event;

/**
 * Posted when the message detail over a live room closes, so the room resumes its own listeners.
 */
public class ChatClosedEvent {
}
