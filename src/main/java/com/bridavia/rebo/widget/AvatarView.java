/*
 * Round avatar view; its only constructor takes the Context and attributes that layout inflation
 * passes.
 */
package com.bridavia.rebo.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A user's round avatar picture.
 */
public class AvatarView extends CircleImageView {

    public AvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
