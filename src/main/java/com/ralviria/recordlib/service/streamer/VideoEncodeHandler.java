/*
 * Runs on the video encode thread. MSG_ENCODE_VIDEO takes one queued frame and sends it unless it
 * would overrun the frame rate, and always frees its native memory. MSG_STOP_STREAMER stops and
 * releases the FFStreamer, clears both queues, stops recording, and quits the capture and both
 * encode threads, all once per session.
 */
package com.ralviria.recordlib.service.streamer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class VideoEncodeHandler extends Handler {
    static final int MSG_ENCODE_VIDEO = 0;
    static final int MSG_STOP_STREAMER = 2;
    final Streamer streamer;
    int encodedFrameNumber;
    int frameIndex;
    long frameTimestamp;

    VideoEncodeHandler(Streamer streamer, Looper looper) {
        super(looper);
        this.streamer = streamer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_ENCODE_VIDEO:
                try {
                    VideoFrame frame = streamer.videoFrameQueue.pollFrame();
                    if (frame != null) {
                        if (streamer.ffStreamer != null) {
                            streamer.ffStreamer.setImageWidth(frame.imgWidth);
                            streamer.ffStreamer.setImageHeight(frame.imgHeight);

                            encodedFrameNumber = streamer.ffStreamer.getFrameNumber();
                            frameTimestamp = frame.timestamp;

                            // Maps the timestamp to a frame slot. At 15 fps, 1000 ms gives slot
                            // 15; if 16 frames are already encoded, the frame is skipped, so
                            // output never runs ahead of the frame rate.
                            frameIndex = (int) Math.round(frameTimestamp * streamer.ffStreamer.getFrameRate() / 1000.0);
                            if (frameIndex >= encodedFrameNumber) {
                                streamer.ffStreamer.setTimestamp(frameTimestamp);
                                streamer.ffStreamer.sendImgNoException(frame);
                            }
                        }
                        // Freed whether the frame was sent, skipped, or there was no streamer.
                        frame.releaseNativeAllocation();
                    }
                } catch (Exception ignored) {
                }
                break;
            case MSG_STOP_STREAMER:
                try {
                    // stopped keeps a second stop message from repeating teardown.
                    if (streamer.ffStreamer != null && !streamer.stopped) {
                        try {
                            streamer.ffStreamer.stop();
                        } catch (StreamerException e) {
                            e.printStackTrace();
                        }
                        streamer.ffStreamer.release();
                        streamer.ffStreamer = null;
                        streamer.stopped = true;
                        streamer.videoFrameQueue.clear();
                        streamer.audioFrameBuffer.clear();
                        streamer.stopAudioRecording();
                        if (streamer.streamerAudioThread != null) {
                            // Pending tasks are removed before each thread quits, so nothing
                            // queued runs afterward.
                            streamer.audioHandler.removeCallbacksAndMessages(null);
                            streamer.streamerAudioThread.quit();
                        }

                        if (streamer.audioEncodeThread != null) {
                            streamer.audioEncodeHandler.removeCallbacksAndMessages(null);
                            streamer.audioEncodeThread.quit();
                        }
                        // Quitting its own thread takes effect after this message returns. The
                        // field is nulled so onPreviewFrame stops posting encode messages.
                        if (streamer.videoEncodeThread != null) {
                            streamer.videoEncodeHandler.removeCallbacksAndMessages(null);
                            streamer.videoEncodeThread.quit();
                            streamer.videoEncodeThread = null;
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
