package com.bridavia.rebo.widget;

import com.bridavia.rebo.R;

import java.util.ArrayList;

/**
 * The frame lists of the app's frame animations: the loading indicator and the big gifts (plane,
 * car in its four moves, fireworks).
 */
public class AnimationImageViewUtils {

    private static ArrayList<AnimationImageView.Frame> frames(int duration, int... drawableIds) {
        ArrayList<AnimationImageView.Frame> frames = new ArrayList<>();
        for (int id : drawableIds) {
            frames.add(new AnimationImageView.Frame(id, duration));
        }
        return frames;
    }

    public static ArrayList<AnimationImageView.Frame> createLoadingFrameList() {
        return frames(150, R.drawable.anim_loading_1, R.drawable.anim_loading_2, R.drawable.anim_loading_3);
    }

    public static ArrayList<AnimationImageView.Frame> createPlainFrameList() {
        return frames(120, R.drawable.anim_plane_1, R.drawable.anim_plane_2);
    }

    /** The car driving in. */
    public static ArrayList<AnimationImageView.Frame> createCarFrameList1() {
        return frames(100, R.drawable.anim_car_1, R.drawable.anim_car_2);
    }

    /** The car parked, lights flashing. */
    public static ArrayList<AnimationImageView.Frame> createCarFrameList2() {
        return frames(300, R.drawable.anim_car_1, R.drawable.anim_car_3);
    }

    /** The car driving back in from the other side. */
    public static ArrayList<AnimationImageView.Frame> createCarFrameList3() {
        return frames(100, R.drawable.anim_car_2, R.drawable.anim_car_1);
    }

    /** The car leaving. */
    public static ArrayList<AnimationImageView.Frame> createCarFrameList4() {
        return frames(60, R.drawable.anim_car_1, R.drawable.anim_car_2);
    }

    public static ArrayList<AnimationImageView.Frame> createFireworksFrameList() {
        return frames(250, R.drawable.anim_fireworks_1, R.drawable.anim_fireworks_2, R.drawable.anim_fireworks_3,
                R.drawable.anim_fireworks_1, R.drawable.anim_fireworks_2, R.drawable.anim_fireworks_3);
    }
}
