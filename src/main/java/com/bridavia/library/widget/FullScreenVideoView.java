/*
 * A VideoView that fills whatever space its parent gives it and does not keep VideoView's own
 * aspect-ratio sizing.
 */
package com.bridavia.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {
    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 takes the spec size for EXACTLY or AT_MOST and 0 for UNSPECIFIED,
        // so match_parent inside a 1080x1920 parent measures 1080x1920 whatever the video's shape.
        setMeasuredDimension (getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
