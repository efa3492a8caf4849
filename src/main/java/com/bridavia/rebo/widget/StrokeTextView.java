package com.bridavia.rebo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Text with a yellow outline (the gift counts), drawn as StrokeTextView2 does.
 */
public class StrokeTextView extends StrokeTextView2 {

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
