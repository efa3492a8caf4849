package com.bridavia.rebo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A plain ImageView for pictures the image loader fetches from a URL (list covers).
 */
public class LoadUrlImageView extends ImageView {

    public LoadUrlImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
