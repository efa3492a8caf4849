/*
 * Wraps a RecordClient, which setConfig creates as a software or hardware streamer, and forwards
 * camera, filter, watermark, audio-effect and streaming calls to it. setConfig must run first:
 * until both the config and the client exist, checkEnvironment makes most methods throw
 * IllegalStateException. Background music from a KSYBgmPlayer and audio from a picture-in-picture
 * KSYMediaPlayer take the same path. Their PCM is copied, resampled to mono at the client's sample
 * rate and pushed into an AudioMixerSync, and the mixer listeners hand the mixed frames back to
 * the client as voice or background samples. startStream, stopStream and the lifecycle calls drive
 * the streaming flag, the time-watermark timer and log reporting through LogReportManager.
 */
package com.ralviria.recordlib.service.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.stats.OnLogEventListener;
import com.ralviria.recordlib.service.stats.StreamStatusEventHandler;
import com.ralviria.recordlib.service.stats.LogReportManager;
import com.ralviria.recordlib.service.stats.util.ActionIdGenerator;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.OnStatusListener;
import com.ralviria.recordlib.service.streamer.PreviewSource;
import com.ralviria.recordlib.service.streamer.camera.CameraConfigHelper;
import com.ralviria.recordlib.service.util.CameraProxy;
import com.ralviria.recordlib.service.util.audio.AudioMixerSync;
import com.ralviria.recordlib.service.util.audio.AudioResample;
import com.ralviria.recordlib.service.util.audio.AudioUtils;
import com.ralviria.recordlib.service.util.audio.KSYBgmPlayer;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ralviria.recordlib.service.view.CameraGLSurfaceView;
import com.ksyun.media.player.KSYMediaPlayer;

import java.nio.ByteBuffer;
import java.util.Timer;
import java.util.UUID;

public class KSYStreamer {
    private static final String VERSION = "3.3.1.0";
    private static final String TAG = "KSYStreamer";
    private static final boolean DEBUG = false;
    /**
     * Active client created by setConfig. It is null until then, and most methods only reach it
     * after checkEnvironment confirms it is set.
     */
    RecordClient ksyStreamer;
    /**
     * Set from the client's startStream result and cleared by both stop paths. While it is false,
     * the statistics getters return zero or an empty string. It is volatile so that reads on other
     * threads see the latest value.
     */
    volatile boolean isStreaming = false;
    /**
     * Per-session ID derived from the config URL on each startStream. When it is null, the log
     * reporter is not initialised for that session.
     */
    private volatile String mActionID;
    /**
     * Random ID regenerated on every startStream and passed to the log reporter together with the
     * action ID.
     */
    private volatile String mUUID;
    /**
     * Created in setConfig alongside the client, so each setConfig call replaces it.
     */
    private LogReportManager mLogReportManager;

    private KSYStreamerConfig mConfig;

    private Context applicationContext;

    /**
     * Stored here so that a volume set before setConfig is applied when the client is created. The
     * accepted range is 0 to 2 inclusive.
     */
    private float mVoiceVolume = 1.0f;
    /**
     * Gates the background channel. When false, mixed music and picture-in-picture frames are
     * dropped and only voice frames reach the client.
     */
    boolean mHeadsetPluged = false;
    /**
     * Records that the time watermark was requested, so startStream can restart its timer after a
     * stop has cancelled it.
     */
    boolean mWmiTimeEnable;
    /**
     * Non-null only while the timer runs. wmiShowTime creates at most one, and wmiHideTime cancels
     * it and clears the field.
     */
    private Timer mWmiTimer;
    /**
     * Position, size, colour and alpha of the time watermark are stored by showWaterMarkTime and
     * kept package-visible; the timer task is built with this instance.
     */
    float mWmiTimeX;
    float mWmiTimeY;
    float mWmiTimeW;
    int mWmiTimeFontColor;
    float mWmiTimeAlpha;
    /**
     * Set by setBgmPlayer. While it is null, startMixMusic and stopMixMusic return false.
     */
    KSYBgmPlayer mBgmPlayer;
    /**
     * Created lazily by startMixMusic at the client's sample rate. stopMixMusic flushes it but
     * keeps it for the next track.
     */
    AudioMixerSync mBgmMixerSync;
    /**
     * Configured on the first PCM callback from the player's own rate and channel count.
     * stopMixMusic releases it and sets it to null, so the next track configures a fresh one.
     */
    private AudioResample mBgmResample;
    /**
     * Turns decoded music PCM into mixer input: copy, resample if needed, feed the music mixer,
     * then run the client.
     */
    private KSYBgmPlayer.OnBgmPcmListener mOnBgmPcmListener = new KSYBgmPlayer.OnBgmPcmListener() {
        @Override
        public void onBgmPcmAvailable(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "pcm available :" + pts);
            // Copies from the start of the source's backing array, taking no more than size bytes
            // or what remains. For example, size 4096 with 3000 bytes remaining copies 3000.
            ByteBuffer outBuffer = ByteBuffer.allocateDirect(size);
            int copySize = Math.min(size, bb.remaining());
            outBuffer.put(bb.array(), 0, copySize);
            // Rewinds so the resampler and the mixer read the copy from position zero.
            outBuffer.rewind();
            // Target is the client's sample rate with one channel. The source format is read once
            // per resampler, so a format change mid-track is not picked up.
            if (mBgmResample == null) {
                mBgmResample = new AudioResample();
                mBgmResample.configure(mBgmPlayer.getSampleRate(), mBgmPlayer.getChannelCount(),
                        getAudioSampleRate(), 1);
            }
            // When rate and channels already match, the copy is passed on unchanged.
            if (mBgmResample.needResample()) {
                outBuffer = mBgmResample.resample(outBuffer);
            }
            // The buffer's own length is passed, which reflects any change made by resampling.
            mBgmMixerSync.inputVoicePcm(outBuffer, outBuffer.limit(), pts);
            // Audio still reaches the mixer when no client exists; only this call is skipped.
            if (ksyStreamer != null) {
                ksyStreamer.run();
            }
        }

        // The pause, resume, stop and completion callbacks only log when DEBUG is on; no playback
        // state is tracked here.
        @Override
        public void onBgmPause() {
            if (DEBUG) Log.e(TAG, "BGM Paused");
        }

        @Override
        public void onBgmResume() {
            if (DEBUG) Log.e(TAG, "BGM Resumed");
        }

        @Override
        public void onBgmStopped() {
            if (DEBUG) Log.e(TAG, "BGM stopped");
        }

        @Override
        public void onBgmCompleted() {
            if (DEBUG) Log.e(TAG, "BGM Completed");
        }
    };
    /**
     * Registered on the client by startMixMusic. Voice frames go to the client whenever it exists,
     * and background frames only while a headset is plugged in.
     */
    private OnBgmMixerListener mOnBgmMixerListener = new OnBgmMixerListener() {
        @Override
        public void onAudioByFrame(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "onAudioFrame pts:" + pts);
            if (ksyStreamer != null) {
                if (mHeadsetPluged) {
                    ksyStreamer.addBgmSample(bb, size, pts);
                    if (DEBUG) Log.e(TAG, "BGMAudioFrame +");
                }
            }
        }

        @Override
        public void onVoiceByFrame(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "onVoiceFrame pts:" + pts);
            if (ksyStreamer != null) {
                ksyStreamer.addVoiceSample(bb, size, pts);
                if (DEBUG) Log.e(TAG, "voice sample +");
            }
        }
    };
    /**
     * Picture-in-picture player set by setPipPlayer. Its audio is mixed the same way as background
     * music.
     */
    KSYMediaPlayer mPipPlayer;
    /**
     * Created by startPlayer or switchFile at the client's sample rate. startPlayer flushes it
     * when it is reused.
     */
    AudioMixerSync mPipMixerSync;
    /**
     * Rebuilt on the first PCM callback after stopPlayer or switchFile release it, so a new
     * source's rate and channel count take effect.
     */
    AudioResample mPipResample;
    /**
     * Mirrors the music PCM path: copy at most size bytes, resample to mono at the client's rate,
     * feed the picture-in-picture mixer, then run the client.
     */
    private KSYMediaPlayer.OnAudioPCMListener mOnPipPcmListener = new KSYMediaPlayer.OnAudioPCMListener() {
        @Override
        public void onAudioPCM(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "onAudioPCM: pts:" + pts + "data:" + size);
            ByteBuffer outBuffer = ByteBuffer.allocateDirect(size);
            outBuffer.put(bb.array(), 0, Math.min(size, bb.remaining()));
            outBuffer.rewind();
            if (mPipResample == null) {
                mPipResample = new AudioResample();
                mPipResample.configure(mPipPlayer.getSampleRate(), mPipPlayer.getChannels(),
                        getAudioSampleRate(), 1);
            }
            if (mPipResample.needResample()) {
                outBuffer = mPipResample.resample(outBuffer);
            }
            mPipMixerSync.inputVoicePcm(outBuffer, outBuffer.limit(), pts);
            if (ksyStreamer != null) {
                ksyStreamer.run();
            }
        }
    };
    /**
     * Same routing as the music mixer listener, with background frames from the player dropped
     * unless a headset is plugged in.
     */
    private OnPipMixerListener mOnPipMixerListener = new OnPipMixerListener() {
        @Override
        public void onAudioByFrame(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "onAudioFrame pts:" + pts);
            if (ksyStreamer != null) {
                if (mHeadsetPluged) {
                    ksyStreamer.addBgmSample(bb, size, pts);
                    if (DEBUG) Log.e(TAG, "PipAudioFrame +");
                }
            }
        }

        @Override
        public void onVoiceByFrame(ByteBuffer bb, int size, long pts) {
            if (DEBUG) Log.e(TAG, "onVoiceFrame pts:" + pts);
            if (ksyStreamer != null) {
                ksyStreamer.addVoiceSample(bb, size, pts);
                if (DEBUG) Log.e(TAG, "voice sample +");
            }
        }
    };
    /**
     * Registered by startStream and removed by stopStream and stopStreamInternal. It reports
     * errors to the log reporter and stops the time-watermark timer when the stream ends.
     */
    public OnStatusListener mOnStatusListener = new OnStatusListener() {

        @Override
        public void onError(int what, int msg1, int msg2, boolean isBright) {
            // Errors flagged isBright, and codes 2007 through 3000 inclusive, return before
            // reporting. For example, what=2006 is reported, while 2007 and 3000 are not.
            if (isBright)
                return;
            if (what > 2006 && what <= 3000)
                return;
            if (mLogReportManager != null) {
                mLogReportManager.reportStop(false, what);
            }
        }


        @Override
        public void onStreamStopped() {
            // Cancels the timer but leaves mWmiTimeEnable set, so the next startStream restarts
            // the watermark.
            wmiHideTime();
            if (DEBUG) Log.e(TAG, "OnStatusListener.onStreamStopped");
        }

        @Override
        public void onNetStatus(int status) {
        }
    };
    /**
     * Read only when startStream initialises reporting, so assigning a new listener later does not
     * reach a session that has already started.
     */
    public OnLogEventListener mOnLogListener;

    /**
     * Keeps only the application context. A null context leaves it null, which makes setConfig
     * throw.
     */
    public KSYStreamer(Context context) {
        if (null != context) {
            applicationContext = context.getApplicationContext();
        }
    }

    /**
     * Guard used by most public methods; both the config and the client come from setConfig.
     */
    private void checkEnvironment() {
        if (mConfig == null || ksyStreamer == null) {
            throw new IllegalStateException("method invoking failed  consider init order,should set config first!");
        }
    }

    /**
     * Falls back to the AudioUtils defaults before setConfig. Resamplers and mixers are configured
     * with this rate, so it decides their target.
     */
    private int getAudioSampleRate() {
        return (ksyStreamer != null) ? ksyStreamer.getAudioSampleRate() : AudioUtils.getDefaultSampleRate();
    }

    private int getAudioSampleSize() {
        return (ksyStreamer != null) ? ksyStreamer.getAudioSampleSize() : AudioUtils.getDefaultBufferMinSize();
    }

    private String getCurrentStreamID() {
        return mActionID;
    }

    /**
     * Initialises reporting with the current session IDs. The lock is class-wide, so these calls
     * are serialised across all instances.
     */
    private void initStatModuleOnce() {

        synchronized (KSYStreamer.class) {
            if (mLogReportManager != null) {
                mLogReportManager.init(mConfig, mOnLogListener, mActionID, mUUID);
            }
        }
    }

    /**
     * Inclusive range 0 to 2. For example, 2.0 passes, while 2.01, -0.1 and NaN fail and leave the
     * volume unchanged.
     */
    private boolean isVolumeValid(float newVoiceVolume) {
        return (0f <= newVoiceVolume) && (newVoiceVolume <= 2f);
    }

    /**
     * Package-level stop that takes a caller-supplied event code. It reports with true, passes
     * true to the client's stopStream, and does not cancel the watermark timer itself.
     */
    final boolean stopStreamInternal(int event) {

        if (mLogReportManager != null) {
            mLogReportManager.reportStop(true, event);
            mLogReportManager.setUploadEnabled(false);
        }
        isStreaming = false;
        // Reporting and the streaming flag are updated before this guard, so they change even if
        // it throws.
        checkEnvironment();

        StreamStatusEventHandler.getInstance().removeStatusListener(mOnStatusListener);
        return ksyStreamer.stopStream(true);
    }

    private void wmiHideTime() {
        if (mWmiTimer != null) {
            mWmiTimer.cancel();
            mWmiTimer = null;
        }
    }

    /**
     * First run comes after 100 ms, then it repeats every 1000 ms. An existing timer is left
     * alone, so repeated calls do not stack tasks.
     */
    private void wmiShowTime() {
        if (mWmiTimer == null) {
            mWmiTimer = new Timer();
            mWmiTimer.schedule(new WmiTimeTask(this), 100, 1000);
        }
    }

    public void enableDebugLog(boolean b) {
        checkEnvironment();
        ksyStreamer.enableDebugLog(b);
    }

    /**
     * Returns 0 instead of throwing before setConfig; getActualWidth does the same.
     */
    public int getActualHeight() {
        return (ksyStreamer != null) ? ksyStreamer.getActualHeight() : 0;
    }

    public int getActualWidth() {
        return (ksyStreamer != null) ? ksyStreamer.getActualWidth() : 0;
    }

    public CameraProxy getCameraProxy() {
        return ksyStreamer.getCameraProxy();
    }

    public KSYStreamerConfig getConfig() {
        checkEnvironment();
        return ksyStreamer.getConfig();
    }

    public int getConnectTime() {
        int connectTime = 0;
        checkEnvironment();
        if (isStreaming) {
            connectTime = ksyStreamer.getConnectTime();
        }

        return connectTime;
    }

    /**
     * Skips checkEnvironment and still returns 0 before setConfig, because isStreaming only
     * becomes true after a successful startStream.
     */
    public float getCurrentBitrate() {
        float currentBitrate = 0.0f;
        if (isStreaming) {
            currentBitrate = ksyStreamer.getCurrentBitrate();
        }
        return currentBitrate;
    }

    public int getDnsParseTime() {
        int dnsParseTime = 0;
        checkEnvironment();
        if (isStreaming) {
            dnsParseTime = ksyStreamer.getDnsParseTime();
        }
        return dnsParseTime;
    }

    public int getDroppedFrameCount() {
        int droppedFrameCount = 0;
        checkEnvironment();
        if (isStreaming) {
            droppedFrameCount = ksyStreamer.getDroppedFrameCount();
        }
        return droppedFrameCount;
    }

    public long getEncodedFrames() {
        long encodedFrames = 0;
        checkEnvironment();
        if (isStreaming) {
            encodedFrames = ksyStreamer.getEncodedFrames();
        }
        return encodedFrames;
    }

    /**
     * Returns an empty string while not streaming.
     */
    public String getRtmpHostIP() {
        String rtmpHostIP = "";
        checkEnvironment();
        if (isStreaming) {
            rtmpHostIP = ksyStreamer.getRtmpHostIP();
        }

        return rtmpHostIP;
    }

    public int getUploadedKBytes() {
        int uploadedKBytes = 0;
        checkEnvironment();
        if (isStreaming) {
            uploadedKBytes = ksyStreamer.getUploadedKBytes();
        }
        return uploadedKBytes;
    }

    public String getVersion() {
        return VERSION;
    }

    public void hideBitmap() {
        checkEnvironment();
        if (ksyStreamer != null) {
            ksyStreamer.hideBitmap();
        }
    }

    public void hidePipBitmap() {
        checkEnvironment();
        if (ksyStreamer != null) {
            ksyStreamer.hidePipBitmap();
        }
    }

    public void hideWaterMarkLogo() {
        checkEnvironment();
        ksyStreamer.setWaterMarkLogo(null, 0, 0, 0, 0, 0);
    }

    /**
     * Clearing the flag stops startStream from restarting the timer. The null text and zero values
     * clear the watermark on the client.
     */
    public void hideWaterMarkTime() {
        mWmiTimeEnable = false;
        wmiHideTime();
        ksyStreamer.setWaterMarkTime(null, 0, 0, 0, 0);
    }

    public boolean isFrontCamera() {
        return ((null != ksyStreamer) && ksyStreamer.isFrontCamera());
    }

    public boolean isTorchSupported() {
        checkEnvironment();
        return ksyStreamer.isTorchSupported();
    }

    /**
     * Stops the timer first, then destroys the client, releases reporting and tears down the
     * shared status handler singleton.
     */
    public void onDestroy() {
        wmiHideTime();

        checkEnvironment();
        ksyStreamer.onDestroy();

        if (mLogReportManager != null) {
            mLogReportManager.release();
        }

        StreamStatusEventHandler.unInitInstance();
    }

    /**
     * Reporting is deactivated before the client pauses; onResume likewise reactivates reporting
     * before resuming the client.
     */
    public void onPause() {
        checkEnvironment();
        if (mLogReportManager != null) {
            mLogReportManager.setActive(false);
        }

        ksyStreamer.onPause();
    }

    public void onResume() {
        checkEnvironment();
        if (mLogReportManager != null) {
            mLogReportManager.setActive(true);
        }

        ksyStreamer.onResume();

    }

    public void setBeautyFilter(int filterLevel) {
        checkEnvironment();
        ksyStreamer.setBeautyFilter(filterLevel);
    }

    public void setBeautyFilter(KSYImageFilter filter) {
        checkEnvironment();
        ksyStreamer.setBeautyFilter(filter);
    }

    public void setBeautyFilter(KSYImageFilter filter, int filterLevel) {
        checkEnvironment();
        ksyStreamer.setBeautyFilter(filter, filterLevel);
    }

    /**
     * Can be called before setConfig. The player is only wired to the listeners by startMixMusic.
     */
    public void setBgmPlayer(KSYBgmPlayer ksyBgmPlayer) {
        mBgmPlayer = ksyBgmPlayer;
    }

    /**
     * Any encode method other than HARDWARE selects SoftwareStreamer. Calling this again replaces
     * the client and the reporter, and only the config and the stored voice volume are passed to
     * the new client.
     */
    public void setConfig(KSYStreamerConfig pConfig) {
        if ((null == pConfig) || (null == applicationContext)) {
            throw new IllegalStateException("method invoking failed applicationContext==null or pConfig ==null !");
        }
        this.mConfig = pConfig;


        boolean isSoftEncode = true;
        switch (pConfig.getEncodeMethod()) {
            case HARDWARE:
                isSoftEncode = false;
                break;
            default:
                break;
        }
        if (isSoftEncode)
            ksyStreamer = new SoftwareStreamer(applicationContext);
        else
            ksyStreamer = new KSYHardwareStreamer(applicationContext);

        ksyStreamer.setConfig(mConfig);
        ksyStreamer.setVoiceVolume(mVoiceVolume);
        CameraConfigHelper.applyConfig(mConfig);

        // init log module
        mLogReportManager = new LogReportManager(applicationContext, ksyStreamer);
        mLogReportManager.setConfig(mConfig);
    }

    /**
     * A CameraGLSurfaceView is also given the client so the view can reach it.
     */
    public void setDisplayPreview(GLSurfaceView glSurfaceView) {
        checkEnvironment();
        ksyStreamer.setDisplayPreview(glSurfaceView);

        if (glSurfaceView instanceof CameraGLSurfaceView) {
            ((CameraGLSurfaceView) glSurfaceView).setClient(ksyStreamer);
        }
    }

    public void setEnableAudioEffect(boolean b) {
        checkEnvironment();
        ksyStreamer.setEnableAudioEffect(b);
    }

    public void setEnableCameraMirror(boolean mirrorEnable) {
        checkEnvironment();
        ksyStreamer.setEnableCameraMirror(mirrorEnable);
    }

    public void setEnableEarMirror(boolean earMirrorEnable) {
        checkEnvironment();
        ksyStreamer.setEnableEarMirror(earMirrorEnable);
    }

    public void setEnableReverb(boolean b) {
        checkEnvironment();
        ksyStreamer.setEnableReverb(b);
    }

    /**
     * Only stores the flag, which both mixer listeners read on every frame.
     */
    public void setHeadsetPlugged(boolean headsetPlugged) {
        mHeadsetPluged = headsetPlugged;
    }

    public void setInitDoneCallbackEnable(boolean b) {
        ksyStreamer.setInitDoneCallbackEnable(b);
    }

    public void setIsSlightBeauty(boolean isSlightBeauty) {
        checkEnvironment();
        ksyStreamer.setIsSlightBeauty(isSlightBeauty);
    }

    public void setMuteAudio(boolean b) {
        checkEnvironment();
        ksyStreamer.setMuteAudio(b);
    }


    public void setOnAudioRawDataListener(OnAudioRawDataListener onAudioRawDataListener) {
        checkEnvironment();
        ksyStreamer.setOnAudioRawDataListener(onAudioRawDataListener);
    }

    public void setOnLogListener(OnLogEventListener onLogListener) {
        checkEnvironment();
        this.mOnLogListener = onLogListener;
    }

    public void setOnPreviewFrameListener(OnPreviewFrameListener onPreviewFrameListener) {
        ksyStreamer.setOnPreviewFrameListener(onPreviewFrameListener);
    }

    /**
     * Adds the listener to the shared handler alongside the internal one. A null listener is
     * ignored.
     */
    public void setOnStatusListener(OnStatusListener onStatusListener) {
        checkEnvironment();
        if (null != onStatusListener) {
            StreamStatusEventHandler.getInstance().addOnStatusListener(onStatusListener);
        }
    }

    /**
     * Ignored before setConfig. The four values go to the client's picture-in-picture setters
     * unchanged.
     */
    public void setPipLocation(float rLeft, float rTop, float rScaleX, float rScaleY) {
        if (ksyStreamer != null) {
            ksyStreamer.setPipTopLeftX(rLeft);
            ksyStreamer.setPipTopLeftY(rTop);
            ksyStreamer.setPipWidth(rScaleX);
            ksyStreamer.setPipHeight(rScaleY);
        }
    }

    public void setPipPlayer(KSYMediaPlayer player) {
        checkEnvironment();
        mPipPlayer = player;
        ksyStreamer.setPipPlayer(mPipPlayer);
    }

    public void setPitch(float pitch) {
        if (ksyStreamer != null) {
            ksyStreamer.setPitch(pitch);
        }
    }

    public void setReverbLevel(int level) {
        checkEnvironment();
        ksyStreamer.setReverbLevel(level);
    }

    public void setSpeed(float speed) {
        if (ksyStreamer != null) {
            ksyStreamer.setSpeed(speed);
        }
    }

    public void setSurfaceTextureListener(PreviewSource ksySurfaceTextureListener) {
    }

    public void setTempo(float tempo) {
        if (ksyStreamer != null) {
            ksyStreamer.setTempo(tempo);
        }
    }

    /**
     * Out-of-range values are ignored. A valid value is stored even before setConfig and applied
     * when the client is created.
     */
    public void setVoiceVolume(float voiceVolume) {
        if (isVolumeValid(voiceVolume)) {
            mVoiceVolume = voiceVolume;
            if (ksyStreamer != null) {
                ksyStreamer.setVoiceVolume(mVoiceVolume);
            }
        }
    }

    public void showBitmap(Bitmap bitmap) {
        checkEnvironment();
        if (ksyStreamer != null) {
            ksyStreamer.showBitmap(bitmap);
        }
    }

    public void showPipBitmap(Bitmap pipBitmap, float posX, float posY, float width, float height) {
        checkEnvironment();
        if (ksyStreamer != null) {
            ksyStreamer.showPipBitmap(pipBitmap, posX, posY, width, height);
        }
    }

    public void showWaterMarkLogo(String path, float posX, float posY, float width, float height, float alpha) {
        checkEnvironment();
        // Alpha is clamped to the range 0 to 1. For example, 1.5 becomes 1 and -0.2 becomes 0.
        alpha = Math.min(Math.max(0, alpha), 1);
        if (ksyStreamer != null) {
            ksyStreamer.setWaterMarkLogo(path, posX, posY, width, height, alpha);
        }
    }

    /**
     * The integer-argument overload only logs an error and changes nothing.
     */
    @Deprecated
    public void showWaterMarkLogo(String watermarkPic_Removable_Path, int left_reference, int top_reference, int src_width, int src_height, float alpha) {
        Log.e(TAG, "showWaterMarkLogo interface has changed, ignore");
    }

    /**
     * Settings are stored even before setConfig. The timer starts now only if a client exists;
     * otherwise startStream starts it.
     */
    public void showWaterMarkTime(float posX, float posY, float size, int fontColor, float alpha) {
        alpha = Math.min(Math.max(0, alpha), 1);
        mWmiTimeEnable = true;
        mWmiTimeX = posX;
        mWmiTimeY = posY;
        mWmiTimeW = size;
        mWmiTimeFontColor = fontColor;
        mWmiTimeAlpha = alpha;
        if (ksyStreamer != null) {
            wmiShowTime();
        }
    }

    @Deprecated
    public void showWaterMarkTime(int left_reference, int top_reference, int width, float font_size, float alpha) {
        Log.e(TAG, "showWaterMarkTime interface has changed, ignore");
    }

    /**
     * Returns false without a player. The mixer is created once, at the client's rate, and only if
     * a client exists. The result is the player's own start result.
     */
    public boolean startMixMusic(String path, boolean mix) {
        if (mBgmPlayer == null) return false;
        if (mBgmMixerSync == null) {
            if (ksyStreamer != null) {
                mBgmMixerSync = new AudioMixerSync(getAudioSampleRate());
            }
        }
        mBgmPlayer.setOnBgmPcmListener(mOnBgmPcmListener);
        if (ksyStreamer != null) {
            ksyStreamer.setOnBgmMixerListener(mOnBgmMixerListener);
        }
        return mBgmPlayer.start(path, mix);
    }

    /**
     * Does nothing without a picture-in-picture player. A reused mixer is flushed so old samples
     * do not mix into the new source, and both listeners are attached before the client starts
     * playback.
     */
    public void startPlayer(String url) {
        checkEnvironment();
        if (mPipPlayer != null) {
            if (mPipMixerSync == null) {
                mPipMixerSync = new AudioMixerSync(getAudioSampleRate());
            } else {
                mPipMixerSync.flush();
            }
            mPipPlayer.setOnAudioPCMAvailableListener(mOnPipPcmListener);
            ksyStreamer.setOnPipMixerListener(mOnPipMixerListener);
            ksyStreamer.startPlayer(url);
        }
    }

    /**
     * Registers the internal status listener and creates fresh session IDs on every call.
     * Reporting is skipped when the action ID is null, and the watermark timer resumes if it was
     * requested.
     */
    public boolean startStream() {

        StreamStatusEventHandler.getInstance().addOnStatusListener(mOnStatusListener);
        mActionID = ActionIdGenerator.generate(mConfig.getUrl());//生成一个ID
        mUUID = UUID.randomUUID().toString();//随机生成一个UUID
        if (mActionID != null) {

            initStatModuleOnce();
        } else {
            Log.e(TAG, "Log collection func will not start because of empty Unique Name or Action ID of KSYStreamerConfig");
        }

        if (DEBUG) Log.e(TAG, "Start stream");
        checkEnvironment();
        if (mWmiTimeEnable) {
            wmiShowTime();
        }

        isStreaming = ksyStreamer.startStream();
        return isStreaming;
    }

    /**
     * Detaches both listeners before stopping the player, so late PCM does not reach the mixer.
     * The mixer is flushed but kept, and the resampler is released so the next track reconfigures
     * it.
     */
    public boolean stopMixMusic() {
        if (mBgmPlayer == null) return false;
        mBgmPlayer.setOnBgmPcmListener(null);
        if (ksyStreamer != null) {
            ksyStreamer.setOnBgmMixerListener(null);
        }
        mBgmPlayer.stop();
        if (mBgmMixerSync != null) {
            mBgmMixerSync.flush();
        }
        if (mBgmResample != null) {
            mBgmResample.release();
            mBgmResample = null;
        }
        return true;
    }

    /**
     * Detaches the PCM and mixer listeners, stops the client's player, drops the video data
     * listener and releases the resampler. The mixer is kept for the next startPlayer, which
     * flushes it.
     */
    public void stopPlayer() {
        checkEnvironment();
        if (mPipPlayer != null) {
            mPipPlayer.setOnAudioPCMAvailableListener(null);
        }
        ksyStreamer.setOnPipMixerListener(null);
        ksyStreamer.stopPlayer();
        if (mPipPlayer != null) {
            mPipPlayer.setVideoRawDataListener(null);
        }
        if (mPipResample != null) {
            mPipResample.release();
            mPipResample = null;
        }
    }

    /**
     * Delegates with quitImmediately set to false.
     */
    public boolean stopStream() {
        checkEnvironment();
        return stopStream(false);
    }

    /**
     * Cancels the timer and unregisters the internal status listener first, then reports a stop
     * with code 9999 and disables upload before the client stops.
     */
    public boolean stopStream(boolean quitImmediately) {
        wmiHideTime();

        StreamStatusEventHandler.getInstance().removeStatusListener(mOnStatusListener);

        if (mLogReportManager != null) {
            mLogReportManager.reportStop(false, 9999);
            mLogReportManager.setUploadEnabled(false);
        }
        if (DEBUG) Log.e(TAG, "stop Stream");
        isStreaming = false;
        checkEnvironment();
        return ksyStreamer.stopStream(quitImmediately);
    }

    public void switchCamera() {
        checkEnvironment();
        ksyStreamer.switchCamera();
    }

    /**
     * Swaps the picture-in-picture source by detaching the listeners and releasing the resampler,
     * so the new file's format is picked up, then reattaching and starting. Unlike startPlayer, it
     * does not flush an existing mixer.
     */
    public void switchFile(String url) {
        checkEnvironment();
        if (mPipPlayer != null) {
            mPipPlayer.setOnAudioPCMAvailableListener(null);
        }
        ksyStreamer.setOnPipMixerListener(null);
        if (mPipResample != null) {
            mPipResample.release();
            mPipResample = null;
        }
        if (mPipPlayer != null) {
            if (mPipMixerSync == null) {
                mPipMixerSync = new AudioMixerSync(getAudioSampleRate());
            }
            mPipPlayer.setOnAudioPCMAvailableListener(mOnPipPcmListener);
            ksyStreamer.setOnPipMixerListener(mOnPipMixerListener);
            ksyStreamer.startPlayer(url);
        }
    }

    public boolean toggleTorch(boolean torchOn) {
        checkEnvironment();
        return ksyStreamer.toggleTorch(torchOn);
    }

    /**
     * Deprecated, but still forwarded to the client after the guard.
     */
    @Deprecated
    public void updateUrl(String url) {
        checkEnvironment();
        ksyStreamer.updateUrl(url);
    }
}
