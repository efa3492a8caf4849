/*
 * Stream settings read by the streamers. Built once with Builder; only the URL and the front
 * camera mirror change afterwards. Bitrates are in kbps and the key-frame interval in ms.
 */
package com.ralviria.recordlib.service.core;

/**
 * Holds the capture, encode and push settings as plain fields with defaults. Builder writes them
 * directly, through the nested class's access to private fields, and the getters are the only
 * reads. Nothing checks the values or how they relate: a minimum bitrate above the maximum, or a
 * frame rate of zero, is stored as given.
 */
public class KSYStreamerConfig {
    public enum ENCODE_METHOD {
        SOFTWARE, HARDWARE
    }

    /**
     * Null until setUrl is called, because the Builder has no URL setter, so a config returned by
     * build() has no URL yet.
     */
    private String url;
    /**
     * These defaults stand until a Builder setter changes them: software encoding, 15 fps, a 600
     * kbps start within 200 to 800 kbps, and 48 kbps audio at 44100 Hz.
     */
    private ENCODE_METHOD encodeMethod = ENCODE_METHOD.SOFTWARE;
    private boolean defaultFront = false;
    private boolean defaultLandscape = false;
    private int frameRate = 15;
    /**
     * Kept in ms while the Builder takes seconds, so the default 3000 is what
     * setIFrameIntervalSec(3) would give.
     */
    private int iFrameInterval = 3000;
    /**
     * An index, not pixels: CameraConfigHelper.choosePreviewSize clamps it to 0..3 and aims at
     * preview heights 360, 480, 540 and 720, so the default 0 aims at 360.
     */
    private int videoResolution = 0;
    /**
     * No Builder setter writes these fields, so every built config keeps these defaults: mono
     * audio, automatic bitrate on, scene and mode 0, no H.265, front camera not the default and
     * slight beauty off.
     */
    private int audioChannels = 1;
    private boolean autoAdjustBitrate = true;
    private int softEncodeScene = 0;
    private int softEncodeMode = 0;
    private int initAverageVideoBitrate = 600;
    private int minAverageVideoBitrate = 200;
    private int maxAverageVideoBitrate = 800;
    private int audioBitrate = 48;
    private boolean encodeWith265 = false;
    private int sampleAudioRateInHz = 44100;
    /**
     * Besides the Builder setter, setFrontCameraMirror below can change this after build.
     */
    private boolean frontCameraMirror = false;
    private boolean slightBeauty = false;

    public String getUrl() {
        return url;
    }

    /**
     * The only way to set the URL, and it can be called again after build to point the same config
     * at a new stream.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public ENCODE_METHOD getEncodeMethod() {
        return encodeMethod;
    }

    public boolean getDefaultFront() {
        return defaultFront;
    }

    public boolean getDefaultLandscape() {
        return defaultLandscape;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getIFrameInterval() {
        return iFrameInterval;
    }

    public int getVideoResolution() {
        return videoResolution;
    }

    public int getAudioChannels() {
        return audioChannels;
    }

    public boolean isAutoAdjustBitrate() {
        return autoAdjustBitrate;
    }

    public int getSoftEncodeScene() {
        return softEncodeScene;
    }

    public int getSoftEncodeMode() {
        return softEncodeMode;
    }

    public int getInitAverageVideoBitrate() {
        return initAverageVideoBitrate;
    }

    public int getMinAverageVideoBitrate() {
        return minAverageVideoBitrate;
    }

    public int getMaxAverageVideoBitrate() {
        return maxAverageVideoBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    public boolean isEncodeWith265() {
        return encodeWith265;
    }

    public int getSampleAudioRateInHz() {
        return sampleAudioRateInHz;
    }

    public boolean isFrontCameraMirror() {
        return frontCameraMirror;
    }

    public void setFrontCameraMirror(boolean frontCameraMirror) {
        this.frontCameraMirror = frontCameraMirror;
    }

    public boolean isSlightBeauty() {
        return slightBeauty;
    }

    /**
     * Wraps a single config instance from the moment it is created; each setter writes into that
     * instance and returns this for chaining.
     */
    public static class Builder {
        private final KSYStreamerConfig config = new KSYStreamerConfig();

        public Builder setFrameRate(int frameRate) {
            config.frameRate = frameRate;
            return this;
        }

        public Builder setMaxAverageVideoBitrate(int kbps) {
            config.maxAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setMinAverageVideoBitrate(int kbps) {
            config.minAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setInitAverageVideoBitrate(int kbps) {
            config.initAverageVideoBitrate = kbps;
            return this;
        }

        public Builder setAudioBitrate(int kbps) {
            config.audioBitrate = kbps;
            return this;
        }

        /**
         * Converts seconds to ms, so 2 gives 2000; the int multiplication overflows above 2147483
         * seconds.
         */
        public Builder setIFrameIntervalSec(int seconds) {
            config.iFrameInterval = seconds * 1000;
            return this;
        }

        public Builder setVideoResolution(int resolution) {
            config.videoResolution = resolution;
            return this;
        }

        public Builder setEncodeMethod(ENCODE_METHOD method) {
            config.encodeMethod = method;
            return this;
        }

        public Builder setSampleAudioRateInHz(int hz) {
            config.sampleAudioRateInHz = hz;
            return this;
        }

        public Builder setFrontCameraMirror(boolean mirror) {
            config.frontCameraMirror = mirror;
            return this;
        }

        public Builder setDefaultLandscape(boolean landscape) {
            config.defaultLandscape = landscape;
            return this;
        }

        /**
         * Returns the wrapped instance itself, not a copy: build twice gives the same object, and
         * any setter called after build changes the config that was already handed out.
         */
        public KSYStreamerConfig build() {
            return config;
        }
    }
}
