/*
 * What KSYStreamer drives: one capture-and-push client per config (SoftwareStreamer, or
 * KSYHardwareStreamer for ENCODE_METHOD.HARDWARE).
 */
package com.ralviria.recordlib.service.core;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.util.CameraProxy;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ksyun.media.player.KSYMediaPlayer;

import java.nio.ByteBuffer;

/**
 * Declares the whole contract of a streaming client: starting and stopping the stream, camera and
 * torch control, bitmap and watermark overlays, audio effects and mixing, listeners, a
 * picture-in-picture player, and stream statistics. Every method is abstract except the three
 * mixing hooks at the end, which do nothing by default, so a client overrides only the hooks it
 * needs.
 */
public interface RecordClient {
    boolean startStream();

    boolean stopStream(boolean quitImmediately);

    void updateUrl(String url);

    void hideBitmap();

    void hidePipBitmap();

    void showBitmap(Bitmap bitmap);

    /**
     * The four floats place the overlay, and the same four values can also be changed one at a
     * time through the setPip setters below.
     */
    void showPipBitmap(Bitmap bitmap, float x, float y, float width, float height);

    boolean isFrontCamera();

    boolean isTorchSupported();

    boolean toggleTorch(boolean on);

    void switchCamera();

    void onDestroy();

    void onPause();

    void onResume();

    /**
     * The config passed in stays mutable through its own setUrl and setFrontCameraMirror, so those
     * two values can change after the client has taken it.
     */
    void setConfig(KSYStreamerConfig config);

    void setDisplayPreview(GLSurfaceView view);

    void setBeautyFilter(int filterId);

    void setBeautyFilter(KSYImageFilter filter);

    void setBeautyFilter(KSYImageFilter filter, int filterId);

    void setEnableAudioEffect(boolean enable);

    void setEnableCameraMirror(boolean enable);

    void setEnableEarMirror(boolean enable);

    void setEnableReverb(boolean enable);

    void setInitDoneCallbackEnable(boolean enable);

    void setIsSlightBeauty(boolean enable);

    void setMuteAudio(boolean mute);

    void setLogInterval(int interval);

    void setOnAudioRawDataListener(OnAudioRawDataListener listener);

    void setOnBgmMixerListener(OnBgmMixerListener listener);

    void setOnPipMixerListener(OnPipMixerListener listener);

    void setOnPreviewFrameListener(OnPreviewFrameListener listener);

    void setPipHeight(float height);

    void setPipTopLeftX(float x);

    void setPipTopLeftY(float y);

    void setPipWidth(float width);

    void setPipPlayer(KSYMediaPlayer player);

    void startPlayer(String url);

    void stopPlayer();

    void setPitch(float pitch);

    void setReverbLevel(int level);

    void setSpeed(float speed);

    void setTempo(float tempo);

    void setVoiceVolume(float volume);

    void setWaterMarkLogo(String path, float x, float y, float width, float height, float alpha);

    /**
     * Takes a bitmap that is already drawn. WmiTimeTask draws a new one with the current time on
     * each tick and passes it here with x, y, width and alpha, but no height, unlike
     * setWaterMarkLogo.
     */
    void setWaterMarkTime(Bitmap bitmap, float x, float y, float width, float alpha);

    int getActualHeight();

    int getActualWidth();

    int getAudioSampleRate();

    int getAudioSampleSize();

    CameraProxy getCameraProxy();

    KSYStreamerConfig getConfig();

    int getConnectTime();

    float getCurrentBitrate();

    long getCurrentUnixTime();

    int getDnsParseTime();

    int getDroppedFrameCount();

    int getDroppedFrameCountAM();

    int getDroppedFrameCountBM();

    long getEncodedFrames();

    int getEstimateBandWidth();

    String getRtmpHostIP();

    int getUploadedKBytes();

    void enableDebugLog(boolean enable);

    /**
     * One mixing step, driven by each block of background or picture-in-picture audio. The
     * software client mixes inside its capture loop instead, so it needs no step.
     */
    default void run() {
    }

    /**
     * Mixed background samples for clients that take them apart from the microphone.
     */
    default void addBgmSample(ByteBuffer buffer, int size, long pts) {
    }

    /**
     * Microphone samples for clients that mix outside the capture loop; like addBgmSample, the
     * default drops them.
     */
    default void addVoiceSample(ByteBuffer buffer, int size, long pts) {
    }
}
