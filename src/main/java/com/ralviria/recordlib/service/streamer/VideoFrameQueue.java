/*
 * One-slot handoff between the camera callback and the video encode thread: producers wait up to
 * 10 ms for the slot, and the consumer polls briefly.
 */
package com.ralviria.recordlib.service.streamer;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class VideoFrameQueue {

    /**
     * Capacity 1, so at most one frame waits; a frame that arrives while the encoder is busy is
     * refused.
     */
    private LinkedBlockingQueue queue = new LinkedBlockingQueue<VideoFrame>(1);

    public VideoFrame pollFrame() {
        // Checking isEmpty first avoids the 10 ms wait when nothing is queued.
        if (queue.isEmpty() == false) {
            VideoFrame frame = null;
            try {
                frame = (VideoFrame) queue.poll(10, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return frame;
        }
        return null;
    }

    public boolean offerFrame(VideoFrame frame) {
        boolean result = true;
        try {
            result = queue.offer(frame, 10, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
            result = false;
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public void clear() {
        // Each removed frame has its native memory freed, not just its reference dropped.
        while (queue.size() > 0) {
            VideoFrame frame = (VideoFrame) queue.poll();
            if (frame != null) {
                frame.releaseNativeAllocation();
            }
        }
    }
}
