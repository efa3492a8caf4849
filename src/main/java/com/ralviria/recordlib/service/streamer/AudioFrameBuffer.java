/*
 * Queue of captured PCM buffers between the capture loop and the audio encode thread.
 */
package com.ralviria.recordlib.service.streamer;

import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioFrameBuffer {
    private final ConcurrentLinkedQueue<AudioPacket> queue = new ConcurrentLinkedQueue<AudioPacket>();

    public void putFrame(short[] data, int length, long timestamp) {
        queue.offer(new AudioPacket(data, length, timestamp));
    }

    public AudioPacket pollFrame() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }
}
