/*
 * Image view that steps through a list of Frames on the view's own message queue, showing each for
 * its duration.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Plays a frame-by-frame animation: each frame's drawable is shown for its duration, then the
 * next; the list loops unless set one-shot, which stops on the last frame.
 */
public class AnimationImageView extends ImageView {

    public static class Frame {
        private final int drawableId;
        private final int duration;

        public Frame(int drawableId, int duration) {
            this.drawableId = drawableId;
            this.duration = duration;
        }

        public int getDuration() {
            return duration;
        }
    }

    private ArrayList<Frame> frames = new ArrayList<>();
    private boolean oneShot;
    private int index;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            if (index + 1 < frames.size()) {
                index++;
            } else if (oneShot) {
                // Returning without showFrame posts no further step, so the last frame stays and
                // the chain ends.
                return;
            } else {
                index = 0;
            }
            showFrame();
        }
    };

    public AnimationImageView(Context context) {
        super(context);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFrameList(ArrayList<Frame> frames) {
        this.frames = frames;
    }

    public void setOneShot(boolean oneShot) {
        this.oneShot = oneShot;
    }

    public void start() {
        // Clearing any pending step first keeps a restart from running two step chains at once.
        stop();
        if (!frames.isEmpty()) {
            index = 0;
            showFrame();
        }
    }

    public void stop() {
        // Only the pending step is dropped; the current frame stays on screen, and start resumes
        // from frame 0.
        removeCallbacks(nextFrame);
    }

    private void showFrame() {
        Frame frame = frames.get(index);
        setImageResource(frame.drawableId);
        // Each shown frame posts exactly one next step, so only one step is pending at a time.
        postDelayed(nextFrame, frame.duration);
    }
}
