/*
 * Coordinates a live stream by owning one CameraEncoder and one MicrophoneEncoder that write to a
 * shared RTMP StreamMuxer, plus a BeautyFilterManager. Most calls are forwarded to one of these,
 * while beauty levels, listeners and mirror state are kept here so they can be reapplied when
 * filters are rebuilt or streaming starts. Beauty filters come in pairs: a never-mirrored back
 * filter at chain index 0 and a front filter at index 1, which is also handed to the encoder
 * directly. As a player raw-data listener, it uses the first decoded frame to configure filters
 * and video size, and forwards later frames to the preview frame input and the encoder.
 */
package com.ralviria.recordlib.service.hardware;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.hardware.ksyfilter.BeautyFilter;
import com.ralviria.recordlib.service.hardware.ksyfilter.BeautyFilterManager;
import com.ralviria.recordlib.service.hardware.ksyfilter.BeautyFilterWithLevel;
import com.ralviria.recordlib.service.hardware.ksyfilter.KSYImageFilter;
import com.ralviria.recordlib.service.streamer.OnPreviewFrameListener;
import com.ralviria.recordlib.service.streamer.PreviewSource;
import com.ralviria.recordlib.service.streamer.camera.CameraSharedData;
import com.ralviria.recordlib.service.util.CameraProxy;
import com.ralviria.recordlib.service.util.audio.AudioUtils;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import java.io.IOException;

public class StreamController implements KSYMediaPlayer.OnVideoRawDataListener {
    protected CameraEncoder encoder;
    protected MicrophoneEncoder audioEncoder;
    private StreamMuxer muxer;
    protected boolean started;

    private KSYStreamerConfig config;

    private OnAudioRawDataListener audioRawDataListener;
    private OnBgmMixerListener bgmMixerListener;
    private OnPipMixerListener pipMixerListener;
    private BeautyFilterManager filterChain;

    // for internal beauty filter
    private KSYImageFilter frontFilter, backFilter;
    private boolean filterEnabled;
    private OnPreviewFrameListener previewFrameListener = null;
    // 第一帧数据用于配置美颜滤镜和视频宽高
    private volatile boolean firstFrameHandled = false;
    private int videoWidth;
    private int videoHeight;
    // for filter level
    private int beautyLevel = 0;
    // for internal beauty filter
    private boolean mirrorEnabled = false;
    /**
     * These defaults feed every rebuilt filter pair; the matching setters change only the fields,
     * not filters already in place.
     */
    private float smoothLevel = 0.6f, brightnessLevel=0.6f, contrastLevel=0.4f,saturationLevel=0.4f;


    /**
     * The muxer is built first because initEncoders hands it to both encoders; the filter chain is
     * created last.
     */
    public StreamController(KSYStreamerConfig config) throws IOException {
        // init streamer
        muxer = new StreamMuxer(config, Muxer.FORMAT.RTMP);
        initEncoders(config);
        // init filters chain
        filterChain = new BeautyFilterManager();
    }

    private void initEncoders(KSYStreamerConfig config) throws IOException {
        encoder = new CameraEncoder(config, muxer);
        audioEncoder = new MicrophoneEncoder(config, muxer);

        // At construction previewFrameListener is still null; setPreviewFrameListener forwards a
        // later listener.
        encoder.setPreviewFrameListener(previewFrameListener);
        this.config = config;
        started = false;
    }
    
    /**
     * Switches camera, then recomputes mirroring from CameraSharedData.isFrontCamera as read after
     * switchCamera returns; mirror is on only for the front camera when the config does not mirror
     * it, e.g. front camera with isFrontCameraMirror false gives true.
     */
    public void applyMirror(){
    	encoder.switchCamera();
    	if (frontFilter != null) {
            mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
    	    if (frontFilter instanceof BeautyFilterWithLevel) {
    	        ((BeautyFilterWithLevel) frontFilter).setMirror(mirrorEnabled);
    	    } else if (frontFilter instanceof BeautyFilter) {
    	        ((BeautyFilter) frontFilter).setMirror(mirrorEnabled);
    	    }
        }
    }

    public void setAudioVolume(float volume) {
        if(audioEncoder != null){
            audioEncoder.setVolume(volume);
        }
    }

    /**
     * The same bitrate goes to both the camera encoder and the muxer.
     */
    public void setVideoBitrate(int bitrate) {
    	encoder.setVideoBitrate(bitrate);
        muxer.setVideoBitrate(bitrate);
    }

    public void setWatermark(Bitmap bmpWatermark) {
        if (encoder != null) {
            encoder.setWatermark(bmpWatermark);
            // The watermark is also given to the preview renderer as its overlay, so it appears in
            // the local preview too.
            encoder.getPreviewRenderer().setOverlay(bmpWatermark);
        }
    }

    public void setWatermarkRect(Bitmap bmpWatermark, float x, float y,
            float w, float h) {
        if (encoder != null) {
            encoder.setWatermarkRect(bmpWatermark, x, y, w, h);
        }
    }

    public void setWatermarkCrop(Bitmap bmpWatermark, float xScale,
            float yScale, float wScale, float hScale, float alpha) {
        if (encoder != null) {
            encoder.setWatermarkCrop(bmpWatermark, xScale, yScale, wScale, hScale, alpha);
        }
    }

    public void processTexture(SurfaceTexture texture, int textureId, int width,int height) {
        encoder.processTexture(texture, textureId);
    }

    /**
     * set view to show camera preview
     */
    public void setPreviewView(GLSurfaceView view) {
        // inject preview view only
        encoder.setPreviewView(view);

        // set texture to filter chain
        filterChain.setTarget(encoder, 1);
        // Index 0 pairs the preview renderer with the back filter placed by setFilterAt(..., 0);
        // index 1 pairs the encoder with the front filter.
        filterChain.setTarget(encoder.getPreviewRenderer(), 0);
    }

    /**
     * Resets the camera encoder, audio encoder and muxer in that order; the audio reset blocks
     * until a running capture thread has ended.
     */
    public void updateConfig(KSYStreamerConfig config) throws IOException {
        encoder.updateConfig(config);
        audioEncoder.resetConfig(config);
        muxer.reset(config, Muxer.FORMAT.RTMP);
        this.config = config;
        started = false;
    }

    /**
     * With beauty filters enabled, the argument is ignored and a plain BeautyFilter pair is
     * rebuilt from the stored levels; otherwise the given filter goes to the chain, and
     * IllegalStateException is thrown if the chain is null.
     */
    public void setFilter(final KSYImageFilter mKsyFilter) {
        if (filterEnabled) {
            mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
        	backFilter = new BeautyFilter(false, smoothLevel, brightnessLevel, contrastLevel, saturationLevel);
            setFilterAt(backFilter, 0);
            frontFilter = new BeautyFilter(mirrorEnabled, smoothLevel, brightnessLevel, contrastLevel, saturationLevel);
            setFilterAt(frontFilter, 1);

            encoder.setFilter(frontFilter);
        } else {
            if (filterChain == null) {
                throw new IllegalStateException("should set config first");
            }
            filterChain.setFilter(mKsyFilter);
        }
    }

    public void setFilterAt(KSYImageFilter filter, int level) {
        if (filterChain == null) {
            throw new IllegalStateException("should set config first");
        }
        filterChain.setFilterAt(filter, level);
    }
    
    public void setPreviewFrameListener(OnPreviewFrameListener listener) {
        previewFrameListener = listener;
        if (encoder != null) {
            encoder.setPreviewFrameListener(listener);
        }
    }

    public void setStreamListener(PreviewSource previewSource) {
        encoder.setPreviewSource(previewSource);
    }

    public void setAudioRawDataListener(OnAudioRawDataListener listener){
        audioRawDataListener = listener;
    }

    public void setBgmMixerListener(OnBgmMixerListener listener){
        bgmMixerListener = listener;
        if(audioEncoder != null){
            audioEncoder.setBgmMixerListener(bgmMixerListener);
        }
    }

    public void setPipMixerListener(OnPipMixerListener listener){
        pipMixerListener = listener;
        if(audioEncoder != null){
            audioEncoder.setPipMixerListener(pipMixerListener);
        }
    }
    
    public void setMetadata(Object metadata) {
        muxer.setMetadata(metadata);
    }
    
    public void setVideoEnabled(boolean enabled) {
        encoder.setVideoEnabled(enabled);
    }

    /**
     * Listeners are pushed to the audio encoder before startRecording so the capture thread
     * applies them from its first buffer; audio starts before video.
     */
    public void startStreaming() {
    	audioEncoder.setRawDataListener(audioRawDataListener);
        audioEncoder.setBgmMixerListener(bgmMixerListener);
        audioEncoder.setPipMixerListener(pipMixerListener);

        started = true;
        audioEncoder.startRecording();

        encoder.startStreaming();
    }

    /**
     * Stored for the next filter rebuild in setBeautyLevel, setFilter or the first raw frame;
     * existing filters keep their values.
     */
    public void setSmooth(float smooth){
        smoothLevel = smooth;
    }

    public void setReverbLevel(int level){
        if(audioEncoder != null){
            audioEncoder.setReverbLevel(level);
        }
    }

    /**
     * 启用美颜滤镜并设置logo
     * @param bmpWatermark logo
     * @param smoothLevel 磨皮效果
     * @param brightnessLevel 美白效果
     * @param contrastLevel 对比度效果
     * @param saturationLevel 饱和度效果
     */
    public void setFilterWatermark(Bitmap bmpWatermark,float smoothLevel, float brightnessLevel,float contrastLevel,float saturationLevel) {
        // Forces filters on in both encoder and chain before building the pair; the level
        // parameters shadow the stored fields and are not saved, so a later rebuild goes back to
        // the stored values.
        encoder.setFilterEnabled(true);
        filterChain.setEnabled(true);
        filterEnabled = true;
        mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
        // The previously set beautyLevel decides the filter type, e.g. 2 builds
        // BeautyFilterWithLevel and 0 builds BeautyFilter.
        if(beautyLevel >0){
            backFilter = new BeautyFilterWithLevel(false, beautyLevel,smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
            setFilterAt(backFilter, 0);
            frontFilter = new BeautyFilterWithLevel(mirrorEnabled, beautyLevel,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
            setFilterAt(frontFilter, 1);
        }else{
            backFilter = new BeautyFilter(false,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
            setFilterAt(backFilter, 0);
            frontFilter = new BeautyFilter(mirrorEnabled,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
            setFilterAt(frontFilter, 1);
        }
        encoder.setFilter(frontFilter);
        if (encoder != null) {
            encoder.setLogo(bmpWatermark);
            encoder.getPreviewRenderer().setLogo(bmpWatermark);
        }
    }

    public boolean setFlashMode(boolean enableTorch){
        return encoder.setFlashMode(enableTorch);
    }

    /**
     * Audio is stopped first; the capture thread then finishes its end-of-stream drain on its own.
     */
    public void stopCapture() {
        audioEncoder.stopRecording();
        encoder.stopStreaming();
    }

    public void setBrightness(float brightness){
        brightnessLevel = brightness;
    }
    /**
     * call this function to set beauty level
     * @param level 美颜等级
     */
    public void setBeautyLevel(int level) {
        if (filterChain == null){
            throw new IllegalStateException("should set config first");
        }

        // With filters enabled the pair is rebuilt at the new level, otherwise the level goes to
        // the chain; either way beautyLevel is stored for later rebuilds.
        if (filterEnabled) {
            mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
            if(level >0 ){
                backFilter = new BeautyFilterWithLevel(false, level,smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(backFilter, 0);
                frontFilter = new BeautyFilterWithLevel(mirrorEnabled, level,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(frontFilter, 1);
            }else{
                backFilter = new BeautyFilter(false, smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(backFilter, 0);
                frontFilter = new BeautyFilter(mirrorEnabled,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(frontFilter, 1);
            }
            encoder.setFilter(frontFilter);
            // update beauty level
            beautyLevel = level;
        } else {
            filterChain.setBeautyLevel(level);
            // update beauty level
            beautyLevel = level;
        }
    }

    public void setReverbEnabled(boolean enable){
        if(audioEncoder != null){
            audioEncoder.setReverbEnabled(enable);
        }
    }

    /**
     * filterEnabled is cleared before setBeautyLevel so that call takes the chain branch instead
     * of rebuilding filters; clearing firstFrameHandled makes the next raw frame rebuild filters
     * and read the video size again.
     */
    public void stopPreview() {
        filterEnabled = false;
        if (frontFilter != null) {
            encoder.removeFilter(frontFilter);
        }
        encoder.setFilterEnabled(false);
        filterChain.setEnabled(false);
        setBeautyLevel(beautyLevel);
        firstFrameHandled = false;
        encoder.stopPreview();
    }
    
    public void setContrast(float contrast){
        contrastLevel = contrast;
    }
    
    public void setVideoOrientation(int orientation) {
        muxer.setVideoOrientation(orientation);
    }
    
    public void setAudioMuted(boolean bMuted){
        if(audioEncoder != null){
            audioEncoder.setMuted(bMuted);
        }
    }

    /**
     * Releases the camera encoder, the audio effect and monitor, the muxer and the filter chain;
     * the audio recorder and codec are released by the capture thread after stopCapture.
     */
    public void release() {
        encoder.release();
        audioEncoder.releaseResources();
        muxer.release();
        filterChain.release();
    }

    public void setWhiteness(float whitenessLevel){
        saturationLevel = whitenessLevel;
    }

    public void setMonitorEnabled(boolean enable){
        if(audioEncoder != null){
            audioEncoder.setMonitorEnabled(enable);
        }
    }

    /**
     * Video is paused before audio, and resumeCapture keeps the same order.
     */
    public void pauseCapture() {
        encoder.pause();
        audioEncoder.pauseRecording();
    }

    public void setCameraPreviewEnabled(boolean enabled){
        if (encoder != null) {
            encoder.setCameraPreviewEnabled(enabled);
        }
    }

    /**
     * set audio tempo
     * @param tempo  the playback audio tempo
     */
    public void setTempo(float tempo){
        if(audioEncoder != null){
            audioEncoder.setTempo(tempo);
        }
    }

    public void resumeCapture() {
    	encoder.resume();
        audioEncoder.resumeRecording();
    }

    public void setVoiceEffectEnabled(boolean enable){
        if(audioEncoder != null){
            audioEncoder.setVoiceEffectEnabled(enable);
        }
    }

    /**
     * set pitch by semiTones
     * @param semiTones  the pitch value is semiTones
     */
    public void setPitch(float semiTones){
        if(audioEncoder != null){
            audioEncoder.setPitch(semiTones);
        }
    }

    public boolean isPreviewing() {
        return encoder.isPreviewing();
    }

    /**
     * The config is updated first because the mirror flag below is read back from it.
     */
    public void setFrontCameraMirror(boolean isMirror){
        if(config != null){
            config.setFrontCameraMirror(isMirror);
        }
        if(encoder != null){
            encoder.setFrontCameraMirror(isMirror);
        }

        if (frontFilter != null) {
            mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
            if (frontFilter instanceof BeautyFilterWithLevel) {
                ((BeautyFilterWithLevel) frontFilter).setMirror(mirrorEnabled);
            } else if (frontFilter instanceof BeautyFilter) {
                ((BeautyFilter) frontFilter).setMirror(mirrorEnabled);
            }
        }
    }

    /**
     * set audio speed
     * @param speed  the playback audio speed
     */
    public void setSpeed(float speed){
        if(audioEncoder != null){
            audioEncoder.setSpeed(speed);
        }
    }

    /**
     * Each muxer-backed getter returns 0, or null for the URL, when the muxer is null.
     */
    public int getVideoFps() {
        return muxer != null ? muxer.getVideoFps() : 0;
    }

    public int getVideoWidth() {
        return muxer != null ? muxer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return muxer != null ? muxer.getVideoHeight() : 0;
    }

    public int getVideoBitrateKbps() {
        return muxer != null ? muxer.getVideoBitrateKbps() : 0;
    }

    public int getEncodedFrames() {
        return muxer != null ? muxer.getEncodedFrames() : 0;
    }

    public int getDroppedFrames() {
        return muxer != null ? muxer.getDroppedFrames() : 0;
    }

    public float getCameraZoom() {
        return muxer != null ? muxer.getCameraZoom() : 0;
    }

    public long getStreamTimestamp() {
        return muxer != null ? muxer.getStreamTimestamp() : 0;
    }

    public int getNetworkStatus() {
        return muxer != null ? muxer.getNetworkStatus() : 0;
    }

    public long getStreamBytes() {
        return muxer != null ? muxer.getStreamBytes() : 0;
    }

    public String getServerUrl() {
        return muxer != null ? muxer.getServerUrl() : null;
    }

    /**
     * With an audio encoder present the size is in 16-bit samples, not bytes.
     */
    public int getAudioBufferSize(){
        return audioEncoder != null ? audioEncoder.getBufferSize() : AudioUtils.getDefaultBufferMinSize();
    }

    /**
     * get audio sampling rate
     */
    public int getAudioSampleRate(){
        return audioEncoder != null ? audioEncoder.getSampleRate() : AudioUtils.getDefaultSampleRate();
    }

    public CameraProxy getCameraEncoder(){
        return encoder;
    }

    /**
     * Resumes the encoder and drops the renderer's overlay filter, so setWatermark is needed to
     * show the overlay again.
     */
    public void onResumeView(){
        if (encoder != null){
            encoder.onResume();
            encoder.getPreviewRenderer().release();
        }
    }

    /**
     * Same reset as stopPreview, but the front filter is removed after the level is reapplied and
     * the encoder is paused rather than stopped.
     */
    public void onPauseView() {
        filterEnabled = false;
        encoder.setFilterEnabled(false);
        filterChain.setEnabled(false);
        setBeautyLevel(beautyLevel);
        if (frontFilter != null) {
            encoder.removeFilter(frontFilter);
        }
        firstFrameHandled = false;
        if (encoder != null) {
            encoder.onPause();
        }
    }

    public int getAudioLevel() {
        return muxer != null ? muxer.getAudioLevel() : 0;
    }

    public int getVideoLevel() {
        return muxer != null ? muxer.getVideoLevel() : 0;
    }
    
    /**
     * Called for each decoded frame; on both branches the byte buffer is handed back to the player
     * through addVideoRawBuffer at the end.
     */
    @Override
    public void onVideoRawDataAvailable(IMediaPlayer player, byte[] byteBuffer, int length, int w, int h, int rotation) {

        // The first frame only configures: it enables filters, builds the pair, sets the video
        // size on encoder and renderer and switches the renderer to raw-data mode; its pixels are
        // not forwarded.
        if (!firstFrameHandled) {
            // find first frame, update videoinfo
        	encoder.setFilterEnabled(true);
            filterChain.setEnabled(true);
            filterEnabled = true;
            mirrorEnabled = CameraSharedData.isFrontCamera && !config.isFrontCameraMirror();
            if(beautyLevel >0){
                backFilter = new BeautyFilterWithLevel(false, beautyLevel,smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(backFilter, 0);
                frontFilter = new BeautyFilterWithLevel(mirrorEnabled, beautyLevel,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(frontFilter, 1);
            }else{
                backFilter = new BeautyFilter(false, smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(backFilter, 0);
                frontFilter = new BeautyFilter(mirrorEnabled,  smoothLevel, brightnessLevel,contrastLevel,saturationLevel);
                setFilterAt(frontFilter, 1);
            }
            encoder.setFilter(frontFilter);
        	this.videoWidth = w;
        	this.videoHeight = h;
        	// 根据视频数据的第一帧数据初始化直播参数
        	encoder.setVideoSize(videoWidth, videoHeight);
            encoder.getPreviewRenderer().initSize(videoWidth, videoHeight);
            encoder.getPreviewRenderer().setRawDataMode(true);
        	
            firstFrameHandled = true;
        } else {
            // for beauty filter;

        	if(encoder.getPreviewRenderer().getFrameInput() != null){
        		// Each later frame goes to the preview frame input and to the encoder with the
        		// same length; frames that arrive while the renderer has no frame input are not
        		// forwarded.
        		encoder.getPreviewRenderer().getFrameInput().putFrame(byteBuffer, length);
        		encoder.putVideoData(byteBuffer, length);
        	}
        }

        ((KSYMediaPlayer) player).addVideoRawBuffer(byteBuffer);
    }
}
