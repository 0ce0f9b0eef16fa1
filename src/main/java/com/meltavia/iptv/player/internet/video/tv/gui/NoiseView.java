/*
 * Draws animated TV static. A background thread posts an empty message every 100 ms to a Handler,
 * which calls invalidate on the UI thread. onDraw then tiles the view with crops of a noise bitmap
 * taken at random offsets. The volatile running flag is shared by both threads: detaching clears
 * it so the loop ends, and reattaching starts a new thread.
 */
package com.meltavia.iptv.player.internet.video.tv.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.View;

import com.meltavia.iptv.player.internet.video.tv.R;

import java.util.Random;

public class NoiseView extends View implements Runnable {

    Bitmap bitmap;
    Paint paint = new Paint();
    private boolean drawing = true;

    Handler handler;
    Rect rectCrop = new Rect();
    Rect rectDest = new Rect();

    int bitmapW;
    int bitmapH;
    int cropW;
    int cropH;
    int maxRandomW;
    int maxRandomH;

    Random random;

    SurfaceHolder holder;
    /**
     * Volatile so the worker thread sees the flag written on the UI thread.
     */
    volatile boolean running;

    public NoiseView(Context context) {
        super(context);
        init(context);
    }

    public NoiseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    public void run() {
        while (running) {
            try {
                // Invalidation goes through the Handler because the loop runs off the UI thread;
                // the Handler binds to the looper of the thread that built the view.
                handler.sendEmptyMessage(0);
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init(Context context) {
        random = new Random();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                invalidate();
            }
        };
        loadBitmap(context);
        running = true;
        Thread thread = new Thread(this);
        thread.start();
    }

    private void loadBitmap(Context context) {
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.white_noise);
        bitmapW = bitmap.getWidth();
        bitmapH = bitmap.getHeight();
        // Each crop is 70% of the bitmap; for a 200x100 bitmap, crops are 140x70 and maxRandomW/H
        // are 59 and 29, so offsets 0..58 and 0..28 keep every crop inside the bitmap.
        cropW = (int)(bitmapW*0.7f);
        cropH = (int)(bitmapH*0.7f);
        maxRandomW = bitmapW-cropW-1;
        maxRandomH = bitmapH-cropH-1;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        // Tiles step by the crop size, so the last row and column can run past the canvas edge and
        // are clipped.
        for (int y=0;y<h;y+=cropH) {
            for (int x=0;x<w;x+=cropW) {
                int cx = random.nextInt(maxRandomW);
                int cy = random.nextInt(maxRandomH);
                rectDest.set(x,y,x+cropW,y+cropH);
                rectCrop.set(cx,cy,cx+cropW,cy+cropH);
                canvas.drawBitmap(bitmap, rectCrop, rectDest, paint);
            }
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attached again after a detach: the stopped thread starts anew.
        if (!running) {
            running = true;
            new Thread(this).start();
        }
    }

    @Override
    public void onDetachedFromWindow () {
        super.onDetachedFromWindow();
        running = false;
    }
}
