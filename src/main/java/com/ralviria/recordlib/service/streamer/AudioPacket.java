/*
 * One captured PCM buffer: the first length samples of data, taken at timestamp ms.
 */
package com.ralviria.recordlib.service.streamer;

public class AudioPacket {
    short[] data;
    int length;
    long timestamp;

    AudioPacket(short[] data, int length, long timestamp) {
        this.data = data;
        this.length = length;
        this.timestamp = timestamp;
    }
}
