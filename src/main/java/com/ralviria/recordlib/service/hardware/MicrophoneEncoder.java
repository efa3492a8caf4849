/*
 * Captures microphone PCM on a dedicated high-priority thread and runs each buffer through
 * optional stages: gain, a raw-data listener, voice effect, reverb, background and
 * picture-in-picture mixers, and local monitoring. It then feeds the result into the MediaCodec
 * taken from AudioEncoderCore, which writes to the muxer shared with the video side. The
 * constructor starts the thread at once; run creates and starts the recorder, then blocks on lock
 * until startRecording sets recording, after which it alternates between draining the encoder and
 * queueing one new input buffer. stopRecording clears recording and interrupts the thread, which
 * then queues an end-of-stream buffer, drains, releases recorder and codec and clears running.
 * Effect settings are plain fields written by callers and read by the audio thread on every
 * buffer.
 */
package com.ralviria.recordlib.service.hardware;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.util.Log;

import com.ralviria.recordlib.service.core.KSYStreamerConfig;
import com.ralviria.recordlib.service.proxy.KSYAudioRecorder;
import com.ralviria.recordlib.service.util.audio.AudioEffect;
import com.ralviria.recordlib.service.util.audio.AudioUtils;
import com.ralviria.recordlib.service.util.audio.OnAudioRawDataListener;
import com.ralviria.recordlib.service.util.audio.OnBgmMixerListener;
import com.ralviria.recordlib.service.util.audio.OnPipMixerListener;
import com.ralviria.recordlib.service.util.audio.PcmPlayer;
import com.ralviria.recordlib.service.util.audio.ReverbUtils;

import java.io.IOException;
import java.nio.ByteBuffer;

@TargetApi(16)
public class MicrophoneEncoder implements Runnable {
    private KSYAudioRecorder recorder;
    private MediaCodec mediaCodec;
    private int inputIndex;
    private long presentationTime;
    private Thread thread;
    private final Object lock = new Object();
    /**
     * Written under lock by startRecording and stopRecording but polled without the lock by the
     * encode loop, hence volatile.
     */
    private volatile boolean recording;
    private boolean paused;
    private long startTime = 0;
    private long pauseTime = 0;
    private AudioEncoderCore codec;
    private int channels;
    private int bufferSize;
    private int readSize;
    private int sampleRate;
    /**
     * True from startThread until run finishes its teardown; resetConfig joins the thread while it
     * is set.
     */
    private boolean running;
    private OnAudioRawDataListener rawDataListener;
    private OnBgmMixerListener bgmMixerListener;
    private OnPipMixerListener pipMixerListener;
    /**
     * Reverb handle from ReverbUtils, 0 when none is held; deleteReverb treats 0 as nothing to
     * free.
     */
    private long reverbHandle = 0;
    private int reverbLevel = 0;;
    private int appliedReverbLevel = 0;
    private boolean reverbEnabled = false;
    /**
     * Set once the AudioEffect is built on the audio thread; the pitch, speed and tempo setters
     * forward to the effect only after this.
     */
    private boolean effectInited;
    private boolean voiceEffectEnabled = false;
    private AudioEffect effect;
    /**
     * Pitch, tempo and speed are stored so a lazily created effect starts with the latest values.
     */
    private float pitch;
    private float tempo;
    private float speed;
    private StreamMuxer muxer;
    private boolean muted = false;
    private PcmPlayer monitorPlayer;
    private boolean monitorEnabled = false;
    private float volume = 1.0f;

    /**
     * The muxer must be assigned before initCodec, which passes it to AudioEncoderCore and starts
     * the capture thread.
     */
    public MicrophoneEncoder(KSYStreamerConfig config,
                             StreamMuxer muxer) throws IOException {
        this.muxer = muxer;
        initCodec(config);
        monitorPlayer = new PcmPlayer();
    }

    private void initCodec(KSYStreamerConfig config) throws IOException {
        // The configured bitrate is multiplied by 1000 before reaching the encoder core, e.g. 48
        // becomes 48000.
        codec = new AudioEncoderCore(config.getAudioChannels(),
                config.getAudioBitrate() * 1000,
                config.getSampleAudioRateInHz(), muxer);
        // mediaCodec is cleared so encodeAudio fetches the codec from the new AudioEncoderCore
        // after a reset, and effectInited is cleared so the voice effect is rebuilt with the
        // current channels and rate.
        mediaCodec = null;
        running = false;
        recording = false;
        effectInited = false;
        channels = config.getAudioChannels();
        sampleRate = config.getSampleAudioRateInHz();
        // Starting here means run begins creating the recorder right away, before startRecording
        // is ever called.
        startThread();
        Log.i("MicrophoneEncoder", "Finished init. encoder : " + codec.encoder);
    }

    /**
     * One capture pass: takes a free codec input buffer without waiting, fills it from the
     * recorder, processes the samples in place and queues them with a microsecond timestamp; with
     * endOfStream it queues the raw read flagged as the last buffer.
     */
    private void encodeAudio(boolean endOfStream) {
        if (mediaCodec == null) {
            mediaCodec = codec.getMediaCodec();
        }
        try {
            ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
            // A timeout of 0 makes this non-blocking; when no buffer is free the call returns and
            // the unread audio stays in the recorder for the next pass.
            inputIndex = mediaCodec.dequeueInputBuffer(0);
            if (inputIndex < 0) {
                return;
            }

            ByteBuffer buffer = inputBuffers[inputIndex];
            buffer.clear();

            // Reads at most bufferSize bytes, the recorder's minimum buffer size, straight into
            // the codec's input buffer.
            readSize = recorder.read(buffer, bufferSize);
            // The timestamp is taken after the read completes, in microseconds as MediaCodec
            // expects.
            presentationTime = System.nanoTime() / 1000;

            if(readSize == AudioRecord.ERROR_INVALID_OPERATION){
                Log.e("MicrophoneEncoder", "Audio read error: invalid operation");
            }
            if(readSize == AudioRecord.ERROR_BAD_VALUE){
                Log.e("MicrophoneEncoder", "Audio read error: bad value");
            }
            // On end of stream the data skips every processing stage and is queued exactly as
            // read.
            if (endOfStream) {
                Log.i("MicrophoneEncoder", "EOS received in sendAudioToEncoder");
                mediaCodec.queueInputBuffer(inputIndex, 0,
                        readSize, presentationTime, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                // A zero or error read still queues an empty buffer so the dequeued index goes
                // back to the codec.
                if (readSize <= 0) {
                    mediaCodec.queueInputBuffer(inputIndex, 0, 0, presentationTime, 0);
                    return;
                }

                // readSize is in bytes, so 4096 bytes become 2048 16-bit samples; count is the
                // sample count handed to every later stage.
                short[] src = AudioUtils.byteToShortArray(buffer, readSize / 2);
                int count = src.length;
                if (volume != 1.0f){
                    for (int i = 0; i < count; i++){
                        // Multiply and clamp to the 16-bit range, so a gain above 1 clips loud
                        // samples instead of wrapping them.
                        src[i] = (short) Math.max(Short.MIN_VALUE,
                                Math.min(Short.MAX_VALUE, src[i] * volume));
                    }
                }

                // The listener may return a new array; every later stage works on whatever it
                // returns.
                if (rawDataListener != null) {
                    src = rawDataListener.OnAudioRawData(src, count);
                }

                if (voiceEffectEnabled) {
                    // The effect is created lazily on the audio thread with whatever pitch, speed
                    // and tempo are set at that moment; later setters also update an effect that
                    // already exists.
                    if (!effectInited) {
                        effect = new AudioEffect(channels, sampleRate);
                        effect.create();
                        effect.setPitchSemiTones(pitch);
                        effect.setSpeed(speed);
                        effect.setTempo(tempo);
                        effectInited = true;
                    }
                    if (effect != null) {
                        // putData and getData use the same array and length, so the effect output
                        // overwrites the input samples in place.
                        effect.putData(src, src.length);
                        effect.getData(src, src.length);
                    }
                }
                // 如果启用混响特效
                if (reverbEnabled) {
                    // A reverb instance is created and deleted on every buffer, at the stream
                    // sample rate.
                    reverbHandle = ReverbUtils.create(sampleRate);
                    //每个新建的混响实例都需要配置混响强度
                    appliedReverbLevel = reverbLevel;
                    ReverbUtils.setLevel(reverbHandle, reverbLevel);
                    // At level 0 or below the reverb instance is still created and configured, but
                    // processing is skipped and the samples pass through unchanged.
                    if (appliedReverbLevel > 0)
                        src = ReverbUtils.process(reverbHandle, src, count);
                }
                // 如果有注册bgm的回调函数的话则回调
                if (bgmMixerListener != null) {
                    src = bgmMixerListener.onBgmMixer(src, count);
                }
                // 如果有注册画中画的回调函数的话则回调
                if (pipMixerListener != null) {
                    src = pipMixerListener.onPipMixer(src, count);
                }
                // Monitoring plays the processed samples before muting is applied and is skipped
                // entirely while muted, so the local speaker stays silent too.
                if (monitorEnabled && !muted) {
                    monitorPlayer.play(src);
                }
                // The buffer is rewritten from position 0 with the processed samples; muting
                // zeroes only what is sent to the encoder.
                buffer.clear();
                for (int i = 0, nb = src.length; i < nb; i++) {
                    short tempValue = src[i];
                    if (muted){
                        tempValue = 0;
                    }
                    buffer.putShort(tempValue);
                }

                try {
                    // Queues readSize bytes from offset 0, the same byte count that was read from
                    // the recorder.
                    mediaCodec.queueInputBuffer(inputIndex, 0, readSize, presentationTime, 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // 如果要用混响，则当次数据处理完毕后需要销毁对象
                deleteReverb();
            }
        } catch (Throwable t) {
            Log.e("MicrophoneEncoder", "_offerAudioEncoder exception");
            t.printStackTrace();
        } finally {
            // Repeating the delete here frees the reverb even when an exception interrupts the
            // chain; resetting the handle to 0 makes the second call a no-op after a normal pass.
            deleteReverb();
        }
    }

    private void deleteReverb() {
        if (reverbHandle != 0) {
            ReverbUtils.delete(reverbHandle);
            reverbHandle = 0;
        }
    }

    /**
     * Runs on the audio thread; bufferSize serves as both the recorder's internal buffer and the
     * per-read size, and getBufferSize returns 0 until this has run.
     */
    private void initRecorder() {
        bufferSize = AudioRecord.getMinBufferSize(codec.sampleRate,
                codec.channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        recorder = new KSYAudioRecorder(MediaRecorder.AudioSource.MIC,
                codec.sampleRate, codec.channelConfig,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

    }

    private void startThread() {
        // Prevents a second thread while the previous run has not finished, since running is
        // cleared only at the very end of run.
        if (running) {
            Log.w("MicrophoneEncoder", "Audio thread running when start requested");
            return;
        }
        thread = new Thread(this, "MicrophoneEncoder");
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
        running = true;
    }

    /**
     * Notifying under the same lock that run waits on means a thread that has not yet reached wait
     * sees recording already true and skips waiting.
     */
    public void startRecording() {
        Log.i("MicrophoneEncoder", "startRecording");
        synchronized (lock) {
            paused = false;
            pauseTime = 0;
            startTime = 0;
            recording = true;
            lock.notify();
        }
    }

    public void setVolume(float value){
        volume = value;
    }

    public void setReverbLevel(int level){
        reverbLevel = level;
    }

    /**
     * Waits for the old capture thread to finish its teardown before building a new codec and
     * thread; an interrupt during the wait restores the interrupt flag and initCodec still runs.
     */
    public void resetConfig(KSYStreamerConfig config) throws IOException {
        Log.i("MicrophoneEncoder", "reset");

        if (running) {
            Log.e("MicrophoneEncoder", "reset called before stop completed");
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        initCodec(config);
    }

    public void setRawDataListener(OnAudioRawDataListener listener){
        rawDataListener = listener;
    }

    public void setBgmMixerListener(OnBgmMixerListener listener){
        bgmMixerListener = listener;
    }

    public void setPipMixerListener(OnPipMixerListener listener){
        this.pipMixerListener = listener;
    }

    public void setMuted(boolean bMuted){
       muted = bMuted;
    }

    /**
     * The interrupt either breaks run out of its initial wait, which then releases everything
     * without encoding, or cuts a paused sleep short; clearing recording ends the encode loop.
     */
    public void stopRecording() {
        Log.i("MicrophoneEncoder", "stopRecording");
        synchronized (lock) {
            paused = false;
            if (thread != null) {
                thread.interrupt();
            }
            recording = false;
            monitorPlayer.stop();
        }
    }

    public void setTempo(float Tempo){
        tempo = Tempo;
        if (effectInited && effect != null)
            effect.setTempo(Tempo);
    }

    public void setMonitorEnabled(boolean enable) {
        monitorEnabled = enable;
    }

    /**
     * Clearing effectInited makes the next voice-effect pass build a fresh effect; the recorder
     * and codec are left to run's teardown.
     */
    public void releaseResources(){
        if (monitorPlayer != null) {
            monitorPlayer.release();
            monitorPlayer = null;
        }
        if (effect!=null)
            effect.destroy();
        effectInited = false;
    }

    public void setPitch(float semiTones){
        pitch = semiTones;
        if (effectInited && effect != null)
            effect.setPitchSemiTones(semiTones);
    }

    public void setReverbEnabled(boolean enable){
        reverbEnabled = enable;
    }

    public int getBufferSize() {
        return bufferSize / 2;  // bytes to 16-bit samples
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (effectInited && effect != null)
            effect.setSpeed(speed);
    }

    public void setVoiceEffectEnabled(boolean bVoiceEffectEnabled){
        this.voiceEffectEnabled = bVoiceEffectEnabled;
    }

    /**
     * Before the audio thread has created the recorder, this falls back to the default rate from
     * AudioUtils.
     */
    public int getSampleRate() {
        return recorder != null ? recorder.getSampleRate()
                : AudioUtils.getDefaultSampleRate();
    }

    /**
     * Pausing only makes the loop sleep in 100 ms steps; while paused the encoder is not drained
     * and the recorder is not read.
     */
    public void pauseRecording() {
        paused = true;
    }

    public void resumeRecording() {
        paused = false;
    }

    @Override
    public void run() {
        // The recorder is created and started before waiting for startRecording, so capture is
        // live during the wait but nothing is read.
        initRecorder();
        recorder.startRecording();

        synchronized (lock) {
            while (!recording) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // Interrupted before recording began: everything is torn down and run returns
                    // without queueing end of stream.
                    e.printStackTrace();
                    recorder.stop();
                    recorder.release();
                    codec.release();
                    Log.i("MicrophoneEncoder", " mEncoderCore.release() complete");
                    return;
                }
            }
        }

        String message = "Begin Audio transmission to encoder. encoder : "
                + codec.encoder;
        Log.d("MicrophoneEncoder", message);

        // Each iteration drains pending encoder output first, then queues one more input buffer.
        while (recording) {

            if (!paused) {
                codec.drainEncoder(false);
                encodeAudio(false);
            } else {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // An interrupt while paused is swallowed; the loop then exits through the
                    // recording check.
                    e.printStackTrace();
                }
            }
        }
        Log.d("MicrophoneEncoder", "Exiting audio encode loop. Draining Audio Encoder");

        // The order matters: queue the end-of-stream buffer, stop capture, then drain with true so
        // the encoder flushes its remaining output before it is released.
        encodeAudio(true);
        recorder.stop();
        codec.drainEncoder(true);
        recorder.release();
        codec.release();
        running = false;
    }
}
