/*
 * Failure of the publisher to start, stop or take a packet.
 */
package com.ralviria.recordlib.service.streamer;

public class StreamerException extends Exception {
    public StreamerException(String message) {
        super(message);
    }
}
