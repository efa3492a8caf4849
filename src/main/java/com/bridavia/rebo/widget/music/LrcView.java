/*
 * setLrc stores the rows and moves the highlight back to the first; seekLrcToTime finds the row
 * playing at a given time and redraws only if it changed. onDraw places each row on a baseline one
 * lineSpacing apart, counted from the current row at the vertical centre.
 */
package com.bridavia.rebo.widget.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows lyrics: the line being sung in the middle, highlighted, with the lines before and after it
 * above and below. seekLrcToTime moves the highlight to the line playing at that time.
 */
public class LrcView extends View {

    private List<LrcRow> rows = new ArrayList<>();
    private int current;
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float lineSpacing;

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        normalPaint.setColor(Color.WHITE);
        normalPaint.setTextAlign(Paint.Align.CENTER);
        normalPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        currentPaint.setColor(Color.rgb(255, 214, 0));
        currentPaint.setTextAlign(Paint.Align.CENTER);
        currentPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        lineSpacing = currentPaint.getTextSize() * 1.6f;
    }

    public void setLrc(List<LrcRow> rows) {
        // Keeps the caller's list itself.
        this.rows = rows;
        current = 0;
        invalidate();
    }

    public void seekLrcToTime(long time) {
        int line = 0;
        // Scans from the start for the last row starting at or before time, so rows must be
        // sorted; with starts 0, 5000 and 9000, time 7000 gives row 1, and a time before the
        // second row stays on row 0.
        while (line + 1 < rows.size() && rows.get(line + 1).getTime() <= time) {
            line++;
        }
        if (line != current) {
            current = line;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < rows.size(); i++) {
            float y = centerY + (i - current) * lineSpacing;
            // Draws only rows whose baseline is within one line of the view, skipping the rest.
            if (y > -lineSpacing && y < getHeight() + lineSpacing) {
                canvas.drawText(rows.get(i).getContent(), x, y, i == current ? currentPaint : normalPaint);
            }
        }
    }
}
