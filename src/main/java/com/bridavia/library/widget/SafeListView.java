/*
 * A ListView whose child-drawing pass catches any Throwable and prints its stack trace, so a
 * failure while drawing rows does not propagate out of the draw call.
 */
package com.bridavia.library.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ListView;

public class SafeListView extends ListView {
    public SafeListView(Context context) {
        super(context);
    }

    public SafeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SafeListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Errors are caught along with exceptions. Rows drawn before the throw stay on the canvas,
        // and the remaining children are not drawn in that pass.
        try {
            super.dispatchDraw(canvas);
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }
}
