package com.bridavia.rebo.event;

/**
 * Posted when the message detail is shown over a live room.
 */
public class MessageFragmentShowEvent {
}
