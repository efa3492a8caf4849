/*
 * Timer task for the time watermark: draws the current date and time in the font colour and
 * size set by showWaterMarkTime, and hands the bitmap to the client once a second.
 */
package com.ralviria.recordlib.service.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimerTask;

class WmiTimeTask extends TimerTask {
    private final KSYStreamer streamer;
    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    WmiTimeTask(KSYStreamer streamer) {
        this.streamer = streamer;
    }

    @Override
    public void run() {
        String text = format.format(new Date());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(streamer.mWmiTimeFontColor);
        paint.setTextSize(32);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        Bitmap bitmap = Bitmap.createBitmap(bounds.width() + 4, bounds.height() + 4, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 2 - bounds.left, 2 - bounds.top, paint);
        if (streamer.ksyStreamer != null) {
            streamer.ksyStreamer.setWaterMarkTime(bitmap, streamer.mWmiTimeX, streamer.mWmiTimeY,
                    streamer.mWmiTimeW, streamer.mWmiTimeAlpha);
        }
    }
}
