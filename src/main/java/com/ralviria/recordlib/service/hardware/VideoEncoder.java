/*
 * Configures and starts an H.264 MediaCodec encoder that takes its frames from an input Surface,
 * leaving the EncoderCore base to drain output into the given muxer. The input Surface is created
 * after configure and before start, as MediaCodec requires; if that fails, the codec is released
 * and an IOException carrying the cause is thrown.
 */
package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;

import java.io.IOException;

@TargetApi(18)
public class VideoEncoder extends EncoderCore {

    private Surface inputSurface;

    public VideoEncoder(int width, int height, int bitrate,
            KSYStreamerConfig config, Muxer streamMuxer)
            throws IOException {

        muxer = streamMuxer;
        bufferInfo = new MediaCodec.BufferInfo();

        MediaFormat videoFormat = MediaFormat.createVideoFormat("video/avc",
                width, height);
        videoFormat.setInteger(
                MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        videoFormat.setInteger("bitrate", bitrate);

        // CBR
        videoFormat.setInteger("bitrate-mode", 2);

        videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE,
                config.getFrameRate());
        // Rounds to the nearest multiple of 1000, e.g. 2500 gives 3 and 1400 gives 1; values below
        // 500 give 0.
        videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,
                (config.getIFrameInterval() + 500) / 1000);

        encoder = MediaCodec.createEncoderByType("video/avc");
        encoder.configure(videoFormat, null, null,
                MediaCodec.CONFIGURE_FLAG_ENCODE);

        try {
            inputSurface = encoder.createInputSurface();
        } catch (Exception e) {
            Log.e("VideoEncoderCore", "Create InputSurface failed");
            encoder.release();
            throw new IOException("Create InputSurface failed", e);
        }

        encoder.start();

        trackIndex = -1;
    }

    public Surface getInputSurface() {
        return inputSurface;
    }
}
