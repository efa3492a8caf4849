/*
 * Captures camera preview frames and microphone PCM, queues them, and feeds both to an FFStreamer
 * from two dedicated encode threads. The constructor builds the capture thread, the frame queue,
 * the audio buffer and the PCM player. startStreaming then posts the capture task, derives output
 * size and orientation, clears the queues, starts the audio and video encode threads, and builds
 * and configures the FFStreamer. onPreviewFrame offers each camera frame to a one-slot
 * VideoFrameQueue and signals VideoEncodeHandler, while AudioRecordTask fills AudioFrameBuffer and
 * signals AudioEncodeHandler. release hands teardown to the video encode thread, and destroy frees
 * the queues, the player and the capture thread.
 */
package com.ralviria.recordlib.service.streamer;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.ksyfilter.FilterStreamerBase;
import com.ralviria.recordlib.service.proxy.KSYAudioRecorder;
import com.ralviria.recordlib.service.stats.action.ActionIdGenerator;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.audio.AudioEffect;
import com.ralviria.recordlib.service.util.audio.AudioUtils;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ralviria.recordlib.service.util.audio.PcmPlayer;

public class Streamer extends FilterStreamerBase implements Camera.PreviewCallback {
    static final String TAG = Streamer.class.getSimpleName();
    private CameraSharedData sharedData;
    private KSYStreamerConfig config;
    public FFStreamer ffStreamer;
    public String url;
    private int orientation = 0;
    private int deviceOrientation = 0;
    private boolean nativeLogEnabled = false;
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Cleared once a new FFStreamer has been built, even if its start failed, and set by
     * VideoEncodeHandler after teardown so a repeated stop request does nothing.
     */
    public volatile boolean stopped;
    /**
     * Counts preview frames the one-slot queue refused. It is reset by each startStreaming and
     * added to the native count in getDroppedFrameCount.
     */
    private int droppedFrames = 0;

    long reverbHandle = 0;
    int reverbLevel = 0;
    /**
     * Level last passed to ReverbUtils.setLevel; reverb processing runs only while this is above
     * zero.
     */
    int appliedReverbLevel = 0;
    private boolean beautyEnabled = false;
    boolean reverbEnabled = false;
    boolean audioEffectEnabled = false;
    /**
     * Kept so that an FFStreamer built later by startStreamer receives the same interval.
     */
    private int logInterval = 9999;
    boolean muted = false;
    float volumeGain = 1.0f;
    boolean audioPlaybackEnabled = false;
    /**
     * Gates both pipelines: set only after everything in startStreaming is built and cleared by
     * release, so frames and samples outside that window are not queued.
     */
    volatile boolean running = false;
    private boolean frontCamera;

    OnAudioRawDataListener audioRawDataListener;
    OnBgmMixerListener bgmMixerListener;
    OnPipMixerListener pipMixerListener;

    HandlerThread streamerAudioThread;
    Handler audioHandler;
    KSYAudioRecorder audioRecorder;
    int sampleRate;
    int channelConfig;
    int audioFormat;
    int audioChannels;
    int audioBufferSize;
    /**
     * True while a capture loop is active; a posted AudioRecordTask that sees it set returns at
     * once.
     */
    volatile boolean audioRecording = false;
    VideoFrameQueue videoFrameQueue;
    AudioFrameBuffer audioFrameBuffer;
    /**
     * Exit flag for the capture loop; each AudioRecordTask clears it when it begins.
     */
    volatile boolean audioLoopStopped = false;
    HandlerThread audioEncodeThread;
    HandlerThread videoEncodeThread;
    /**
     * Wall-clock milliseconds at stream start. Audio and video timestamps are measured from it, so
     * both share one clock.
     */
    long startTime;
    Handler videoEncodeHandler;
    Handler audioEncodeHandler;

    /**
     * The AudioEffect is built lazily inside the capture loop; release clears this so the next
     * enabled session builds a fresh one.
     */
    boolean audioEffectCreated = false;
    float tempo;
    AudioEffect audioEffect;
    PcmPlayer pcmPlayer;
    private Object weakReference;

    /**
     * Read only when the FFStreamer is constructed, so setCameraSize must come before
     * startStreaming.
     */
    private int cameraWidth;
    private int cameraHeight;

    /**
     * Watermark geometry is kept as ratios of the output frame, so each new FFStreamer can rescale
     * it once its output size is known.
     */
    private float watermarkX;
    private float watermarkY;
    private float watermarkWidthRatio;
    private float watermarkHeightRatio;
    private float watermarkAlpha;
    private Bitmap watermarkBitmap;
    float pitchSemiTones;
    float speed;

    private OnPreviewFrameListener previewFrameListener = null;

    /**
     * Read on every captured buffer; exactly 1.0 skips the per-sample multiply.
     */
    public void setVolumeGain(float volumeGain) {
        this.volumeGain = volumeGain;
    }

    public void setLogInterval(int interval) {
        logInterval = interval;
        if (ffStreamer != null)
            ffStreamer.setLogInterval(interval);
    }

    /**
     * Takes effect only at the next startStreaming, where the values are passed to the FFStreamer
     * constructor.
     */
    public void setCameraSize(int camera_width, int camera_height) {
        cameraWidth = camera_width;
        cameraHeight = camera_height;
    }

    /**
     * Not stored, so it applies only to the current FFStreamer. It is ignored before one exists or
     * before the output size is known. A null bitmap clears the time watermark.
     */
    public void setTimeWatermark(Bitmap timeBitmap, float xRatio, float yRatio, float widthRatio, float alpha) {
        if(ffStreamer == null)
            return;
        if (timeBitmap == null) {
            ffStreamer.setWmiTime(null, 0, 0, 0, 0, 0);
        } else {
            if (outputWidth == 0 || outputHeight == 0)
                return;
            int width = (int)(outputWidth * widthRatio);
            // Keeps the bitmap's aspect ratio. For example, output width 360 with widthRatio 0.5
            // gives width 180, and a 200x50 bitmap gives a height of 180/200*50 = 45.
            int height = (int)((float) width / timeBitmap.getWidth() * timeBitmap.getHeight());
            // Both sides are rounded down to even numbers, so 45 becomes 44 and 180 stays 180.
            width = (width / 2) * 2;
            height = (height / 2) * 2;
            Bitmap newBitmap = Bitmap.createScaledBitmap(timeBitmap, width, height, true);
            int[] pixels = new int[width * height];
            newBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int raw_x = (int)(outputWidth * xRatio);
            int raw_y = (int)(outputHeight * yRatio);

            // Maps 0..1 to 0..255 with rounding, so 0.5 becomes 128.
            alpha = (int) (alpha * 255 + 0.5f);
            ffStreamer.setWmiTime(pixels, raw_x, raw_y, width, height, (int)alpha);
            newBitmap.recycle();
        }
    }

    /**
     * Stored so startStreamer reapplies the logo to every new FFStreamer; applied at once only
     * when one already exists.
     */
    public void setWatermarkLogo(Bitmap logoBitmap, float xRatio, float yRatio, float widthRatio, float heightRatio, float alpha) {
        this.watermarkBitmap = logoBitmap;
        this.watermarkX = xRatio;
        this.watermarkY = yRatio;
        this.watermarkWidthRatio = widthRatio;
        this.watermarkHeightRatio = heightRatio;
        this.watermarkAlpha = alpha;

        if(ffStreamer != null)
             updateWatermarkLogo();
    }

    public void setPreviewFrameListener(OnPreviewFrameListener listener) {
        this.previewFrameListener = listener;
    }

    public void setAudioRawDataListener(OnAudioRawDataListener listener) {
        this.audioRawDataListener = listener;
    }

    public void setBgmMixerListener(OnBgmMixerListener listener) {
        this.bgmMixerListener = listener;
    }

    public void setPipMixerListener(OnPipMixerListener listener) {
        this.pipMixerListener = listener;
    }

    public void setWeakReference(Object weakReference) {
        this.weakReference = weakReference;
    }

    /**
     * Only the front-camera flag is forwarded to the FFStreamer. The recomputed orientation
     * reaches the encoder through each later frame in onPreviewFrame. In portrait mode a nonzero
     * deviceOrientation leaves the front-camera orientation unchanged.
     */
    public void switchCamera(boolean isFront) {
        if (isFront) {
            //默认横屏
            if (config.getDefaultLandscape()) {
                // For example, previewDegrees 90 gives (90+180)%360 = 270.
                orientation = (CameraSharedData.previewDegrees + 180) % 360;
            } else {
                if (deviceOrientation == 0) {
                    orientation = CameraSharedData.previewDegrees;
                }
            }
            frontCamera = true;
        } else {
            //默认横屏
            if (config.getDefaultLandscape()) {
                orientation = CameraSharedData.previewDegrees;
            } else {

                if (deviceOrientation != 0) {
                    // For example, deviceOrientation 90 with previewDegrees 270 gives 0.
                    orientation = (deviceOrientation + CameraSharedData.previewDegrees) % 360;
                } else {
                    orientation = CameraSharedData.previewDegrees;
                }

            }
            frontCamera = false;
        }
        if (ffStreamer != null) {
            ffStreamer.setIsFrontCamera(frontCamera);
        }
    }

    /**
     * The task runs its whole read loop on the single audio thread, so a second post queues behind
     * a running loop instead of running beside it.
     */
    private void postAudioStart() {
        audioHandler.post(new AudioRecordTask(this));
    }

    /**
     * Fixes capture at 44100 Hz, mono, 16-bit PCM. It returns false when getMinBufferSize reports
     * an error, and in that case audioBufferSize keeps its previous value.
     */
    private boolean initAudioRecord() {
        audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        channelConfig = AudioFormat.CHANNEL_IN_MONO;
        sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
        if (bufferSize == AudioRecord.ERROR_BAD_VALUE
                || bufferSize == AudioRecord.ERROR) { //不支持音频录制
            return false;
        }
        // Holds the minimum buffer size from getMinBufferSize, which that API reports in bytes.
        audioBufferSize = bufferSize;
        // channelConfig is always mono here, so audioChannels always ends up 1.
        if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            audioChannels = 1;
        } else {
            audioChannels = 2;
        }
        return true;
    }

    /**
     * Quits any earlier capture thread, then creates fresh queues and a fresh player and resets
     * startTime to 0. The return value tells whether audio capture is supported.
     */
    public boolean initAudioThread() {
        if (streamerAudioThread != null) {
            streamerAudioThread.quit();
        }
        streamerAudioThread = new HandlerThread("streamer_audio_thread");
        streamerAudioThread.start();
        // The callback handles no messages; the thread only runs posted AudioRecordTask runnables.
        audioHandler = new Handler(streamerAudioThread.getLooper(), new StreamerMessageCallback(this));
        videoFrameQueue = new VideoFrameQueue();
        audioFrameBuffer = new AudioFrameBuffer();
        startTime = 0;
        pcmPlayer = new PcmPlayer();
        return initAudioRecord();
    }

    private void startAudioEncodeThread() {
        // The previous looper is quit before a new one is made, so a restart does not leave an
        // idle thread behind; the handler is rebound to the new looper.
        if (audioEncodeThread != null) {
            audioEncodeThread.quit();
        }
        audioEncodeThread = new HandlerThread("audio_encode_thread");
        audioEncodeThread.start();
        audioEncodeHandler = new AudioEncodeHandler(this, audioEncodeThread.getLooper());
    }

    private void startVideoEncodeThread() {
        // As for audio, the old encode thread is quit before the handler is rebound to a new
        // looper.
        if (videoEncodeThread != null) {
            videoEncodeThread.quit();
            videoEncodeThread = null;
        }

        videoEncodeThread = new HandlerThread("encode_thread");
        videoEncodeThread.start();
        videoEncodeHandler = new VideoEncodeHandler(this, videoEncodeThread.getLooper());
    }

    public Streamer(CameraSharedData shared, KSYStreamerConfig cfg) {
        sharedData = shared;
        config = cfg;
        // The result of initAudioThread is ignored here; an unsupported device only shows up when
        // AudioRecordTask fails to start.
        initAudioThread();
        frontCamera = config.getDefaultFront();
    }

    public long getEncodedFrames() {
        if (ffStreamer != null) {
            return ffStreamer.getEncodedFrames();
        }
        return 0;
    }

    public void setTempo(float tempo) {
        this.tempo = tempo;
    }

    public void setReverbLevel(int reverbLevel) {
        this.reverbLevel = reverbLevel;
    }

    /** 设置当网络质量下降时, 是否自动调整码率
     * @param enable 是否启用该功能
     */
    public void setAutoAdjustBitrate(boolean enable) {
        if (ffStreamer != null) {
            ffStreamer.setAutoAdjustBitrate(enable);
        }
    }

    /** 获取当前生效的RTMP服务器IP */
    public String getRtmpHostIp() {
        return ffStreamer != null ? ffStreamer.getRtmpHostIP() : null;
    }

    public void setPitchSemiTones(float pitchSemiTones) {
        this.pitchSemiTones = pitchSemiTones;
    }

    public void setNativeLogEnabled(boolean enable) {
        nativeLogEnabled = enable;
    }

    public void startCapture() {
        postAudioStart();
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setBeautyEnabled(boolean enabled) {
        beautyEnabled = enabled;
        if (ffStreamer != null) {
            ffStreamer.setIsBeauty(beautyEnabled);
        }
    }

    /**
     * Only ends microphone capture; the FFStreamer and encode threads stay up until release.
     */
    public void stopStreaming() {
        stopAudioRecording();
        audioLoopStopped = true;
    }

    public void setMuteAudio(boolean muted) {
        this.muted = muted;
        if (ffStreamer != null) {
            ffStreamer.setMuteAudio(muted);
        }
    }

    /**
     * Set while stopAudioRecording runs, so a nested call returns at once.
     */
    private volatile boolean stopping = false;

    /**
     * stop and release each swallow IllegalStateException, so release still runs when recording
     * never started. Setting audioLoopStopped lets AudioRecordTask leave its loop. This is called
     * from stopStreaming, from release, and during teardown on the video encode thread.
     */
    public synchronized void stopAudioRecording() {
        if (stopping) {
            return;
        }
        stopping = true;
        if (audioRecorder != null) {
            try {
                audioRecorder.stop();
            } catch (IllegalStateException ignored) {
            }
            try {
                audioRecorder.release();
            } catch (IllegalStateException ignored) {
            }
            audioRecorder.setRecordPositionUpdateListener(null);
            audioRecorder = null;
            audioLoopStopped = true;
        } else {
            Log.v(TAG, "audio record has been released");
        }
        stopping = false;
    }

    public void setAudioPlayback(boolean isPlayback) {
        audioPlaybackEnabled = isPlayback;
    }

    /**
     * Does nothing if already running. startTime and running are set last, so frames arriving
     * during setup are ignored by onPreviewFrame.
     */
    public void startStreaming() {
        if (running) {
            return;
        }

        postAudioStart();

        // Landscape mode is treated as device rotation 270; portrait as 0.
        if (config.getDefaultLandscape()) {
            deviceOrientation = 270;
        } else {
            deviceOrientation = 0;
        }
        int targetWidth;
        int targetHeight;
        int sOffset = deviceOrientation;
        // Target size is set only once the preview size is known. At rotation 0 the sides swap, so
        // a 1280x720 preview gives 720x1280; at 270 it stays 1280x720.
        if (CameraSharedData.previewWidth > 0) {
            if (sOffset % 180 == 0) {
                targetWidth = CameraSharedData.previewHeight;
                targetHeight = CameraSharedData.previewWidth;
            } else {
                targetWidth = CameraSharedData.previewWidth;
                targetHeight = CameraSharedData.previewHeight;
            }
            CameraSharedData.targetWidth = targetWidth;
            CameraSharedData.targetHeight = targetHeight;
        }

        // Because deviceOrientation is 270 only in landscape, only the landscape and zero branches
        // run here. For example, back camera with previewDegrees 90 gives (270+90+90)%360 = 90,
        // and front camera with previewDegrees 270 gives 810%360 = 90.
        if (frontCamera) {
            if (deviceOrientation != 0) {
                if (config.getDefaultLandscape()) {
                    orientation = (deviceOrientation + CameraSharedData.previewDegrees + 270) % 360;
                } else {
                    orientation = (deviceOrientation + CameraSharedData.previewDegrees + 180) % 360;
                }
            } else {
                orientation = CameraSharedData.previewDegrees;
            }
        } else {
            if (deviceOrientation != 0) {
                if (config.getDefaultLandscape()) {
                    orientation = (deviceOrientation + CameraSharedData.previewDegrees + 90) % 360;
                } else {
                    orientation = (deviceOrientation + CameraSharedData.previewDegrees) % 360;
                }
            } else {
                orientation = CameraSharedData.previewDegrees;
            }
        }

        // Frees native memory of frames left from an earlier session.
        videoFrameQueue.clear();
        audioFrameBuffer.clear();
        startAudioEncodeThread();
        startVideoEncodeThread();
        startStreamer();
        startTime = System.currentTimeMillis();
        droppedFrames = 0;
        running = true;
    }

    /**
     * Maps the resolution index to a portrait size. Any other index uses the target size, which
     * stays 0 if the preview size was never known.
     */
    private void startStreamer() {
        url = config.getUrl();
        switch (config.getVideoResolution()) {
            case 2:
                outputWidth = 540;
                outputHeight = 960;
                break;
            case 0:
                outputWidth = 360;
                outputHeight = 640;
                break;
            case 1:
                outputWidth = 480;
                outputHeight = 856;
                break;
            case 3:
                outputWidth = 720;
                outputHeight = 1280;
                break;
            default:
                outputWidth = CameraSharedData.targetWidth;
                outputHeight = CameraSharedData.targetHeight;
                break;
        }

        // When orientation is a multiple of 180 the sides swap. For example, index 0 at
        // orientation 0 gives 640x360, and at 90 gives 360x640.
        if (orientation % 180 == 0) {
            int temp = outputWidth;
            outputWidth = outputHeight;
            outputHeight = temp;
        }

        // If class initialization fails, ffStreamer stays null; every accessor below checks for
        // that.
        try {
            ffStreamer = new FFStreamer(url,
                    outputWidth,
                    outputHeight,
                    cameraWidth,
                    cameraHeight,
                    config.getAudioChannels(),
                    ActionIdGenerator.getActionId());
        } catch (ExceptionInInitializerError e) {
            ffStreamer = null;
            Log.e(TAG, "init recorder fails, load ffmpeg library exception", e);
        }

        if (ffStreamer != null) {
            setAutoAdjustBitrate(config.isAutoAdjustBitrate());
            ffStreamer.setNativeLog(nativeLogEnabled);
            ffStreamer.setFrameRate(config.getFrameRate());
            ffStreamer.setIFrameInterval(config.getIFrameInterval());
            ffStreamer.setSoftEncodeSceneAndMode(config.getSoftEncodeScene(), config.getSoftEncodeMode());
            ffStreamer.setLogInterval(logInterval);
            // Config bitrates are scaled by 1000, so 800 becomes 800000.
            ffStreamer.setInitVideoBitrate(config.getInitAverageVideoBitrate() * 1000);
            ffStreamer.setMinVideoBitrate(config.getMinAverageVideoBitrate() * 1000);
            ffStreamer.setMaxVideoBitrate(config.getMaxAverageVideoBitrate() * 1000);
            ffStreamer.setAudioBitrate(config.getAudioBitrate() * 1000);
            if (config.isEncodeWith265()) {
                ffStreamer.setVideoCodec(1211250229);
            } else {
                ffStreamer.setVideoCodec(28);
            }
            ffStreamer.setAudioChannels(config.getAudioChannels());
            ffStreamer.setAudioCodec(86018);
            // Passes both the capture rate (44100) and the configured output rate.
            ffStreamer.setSampleRate(sampleRate, config.getSampleAudioRateInHz());
            ffStreamer.setWeakReference(weakReference);
            ffStreamer.setOrientation(orientation);
            ffStreamer.setIsFrontCamera(frontCamera);
            ffStreamer.setIsBeauty(beautyEnabled);
            ffStreamer.setMuteAudio(muted);
            ffStreamer.setFrontCameraMirror(config.isFrontCameraMirror());
            ffStreamer.setIsSlightBeauty(config.isSlightBeauty());
            // Reapplies a logo set before streaming, now that output size is known.
            if (watermarkBitmap != null) {
                updateWatermarkLogo();
            }
            try {
                ffStreamer.start();
            } catch (StreamerException e) {
                ffStreamer.release();
                ffStreamer = null;
                Log.e(TAG, "push fails, ffmpeg recorder start exception", e);
            }
            stopped = false;
        }
    }

    /**
     * Callers must ensure ffStreamer is non-null. Unlike the time watermark, width and height use
     * separate ratios, so the aspect ratio is not kept. For example, output 360x640 with ratios
     * 0.25 and 0.05 gives 90x32.
     */
    private void updateWatermarkLogo() {
        if(watermarkBitmap == null) {
            ffStreamer.setWmiLogo(null, 0, 0, 0, 0, 0);
        } else {
            int alpha = (int) (watermarkAlpha * 255 + 0.5f);
            int x = (int) (watermarkX * outputWidth);
            int y = (int) (watermarkY * outputHeight);
            int raw_width = (int) (watermarkWidthRatio * outputWidth);
            int raw_height = (int) (watermarkHeightRatio * outputHeight);
            // Rounds down to even sizes, so 91 becomes 90.
            int width = (raw_width / 2) * 2;
            int height = (raw_height / 2) * 2;
            Log.d(TAG, "setWaterMarkLogo " + x + "," + y + " " + width + "x" + height + " " + alpha);
            Bitmap newBitmap = Bitmap.createScaledBitmap(watermarkBitmap, width, height, true);
            int[] pixels = new int[width * height];
            newBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            ffStreamer.setWmiLogo(pixels, x, y, width, height, alpha);
            newBitmap.recycle();
        }

    }

    public void setSlightBeauty(boolean enable){
        if (ffStreamer != null) {
            ffStreamer.setIsSlightBeauty(enable);
        }
    }

    /**
     * Needs startStreaming to have created videoEncodeHandler. Teardown of the FFStreamer, the
     * queues and all three threads runs later on the video encode thread.
     */
    public void release() {
        stopAudioRecording();
        running = false;
        videoEncodeHandler.obtainMessage(VideoEncodeHandler.MSG_STOP_STREAMER).sendToTarget();
        pcmPlayer.stop();
        if (audioEffect != null) {
            audioEffect.destroy();
        }
        audioEffectCreated = false;
    }


    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    /**
     * Encode threads are not touched here; release stops those.
     */
    public void destroy() {
        videoFrameQueue.clear();
        audioFrameBuffer.clear();
        pcmPlayer.release();
        if (streamerAudioThread != null) {
            streamerAudioThread.quit();
        }
    }


    public void setFrontCameraMirror(boolean enable){
        if (config != null) {
            // The config is updated first, so a later startStreamer also uses the new mirror
            // setting.
            config.setFrontCameraMirror(enable);
        }
        if (ffStreamer != null) {
            ffStreamer.setFrontCameraMirror(config.isFrontCameraMirror());
        }
    }
    public int getUploadedKBytes() {
        return ffStreamer != null ? ffStreamer.getUploadedKBytes() : 0;
    }

    public void setReverbEnabled(boolean enabled) {
        reverbEnabled = enabled;
    }

    /**
     * Sum of native drops and frames the local queue refused; 0 while there is no streamer, even
     * if local drops exist.
     */
    public int getDroppedFrameCount() {
        return ffStreamer != null ? (ffStreamer.getDroppedFrameCount() + droppedFrames) : 0;
    }

    public void setAudioEffectEnabled(boolean enabled) {
        audioEffectEnabled = enabled;
    }

    public int getStreamerDroppedFrames() {
        return ffStreamer != null ? ffStreamer.getDroppedFrameCount() : 0;
    }

    public int getLocalDroppedFrames() {
        return droppedFrames;
    }

    public int getDnsParseTime() {
        return ffStreamer != null ? ffStreamer.getDnsParseTime() : 0;
    }

    public int getConnectTime() {
        return ffStreamer != null ? ffStreamer.getConnectTime() : 0;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Milliseconds since startTime; before any start, startTime is 0, so this is raw
        // wall-clock time.
        long timestamp = System.currentTimeMillis() - startTime;
        // The listener sees every preview frame, streaming or not.
        if (previewFrameListener != null) {
            previewFrameListener.onPreviewFrame(data, CameraSharedData.previewWidth, CameraSharedData.previewHeight, running );
        }
        if (!running) {
            return;
        }
        VideoFrame frame = new VideoFrame();
        // 26: NV21 pixel format
        frame.copyImage(data, timestamp, CameraSharedData.previewWidth, CameraSharedData.previewHeight, 26, orientation);
        // offerFrame waits up to 10 ms for the single slot. A refused frame is counted and its
        // native copy freed at once.
        if (videoFrameQueue.offerFrame(frame) == false) {
            droppedFrames++;
            frame.releaseNativeAllocation();
        } else {
            // Teardown nulls videoEncodeThread, so no encode message is posted after stop.
            if (videoEncodeThread != null) {
                videoEncodeHandler.obtainMessage(VideoEncodeHandler.MSG_ENCODE_VIDEO).sendToTarget();
            }
        }
    }

    public float getCurrentBitrate() {
        return ffStreamer != null ? ffStreamer.getCurrentBitrate() : 0;
    }

    public int getEstimateBandwidth() {
        return ffStreamer != null ? ffStreamer.getEstimateBandWidth() : 0;
    }

    public long getCurrentUnixTime() {
        return ffStreamer != null ? ffStreamer.getCurrentUnixTime() : 0;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }


    public int getActualWidth() {
        return ffStreamer != null ? ffStreamer.getActualWidth() : 0;
    }

    public int getActualHeight() {
        return ffStreamer != null ? ffStreamer.getActualHeight() : 0;
    }

    public int getAudioFrameSize() {
        // Half of audioBufferSize; for example, 3584 gives 1792.
        return audioBufferSize / 2;
    }

    public int getSampleRate() {
        // Falls back to the default rate when no recorder is open.
        return audioRecorder != null ? audioRecorder.getSampleRate() : AudioUtils.getDefaultSampleRate();
    }
}
