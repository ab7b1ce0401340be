/*
 * Animated fill that draws a moving wave whose level rises toward a progress value. A handler loop
 * invalidates the view on a timer. Each onDraw builds a fresh bitmap in which the water line moves
 * a tenth of the way toward its target height and the wave shifts sideways, then fills the area
 * under it. onMeasure sets the size and starts the level at the bottom.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WaveView extends View {

	private Paint paint;
	private Path path;
	private int waveWidth;
	private int waveHeight;
	private float amplitude = 30F;
	private float wavelength = 100F;
	private String waveColor = "#FFFFFF";
	/**
	 * Current water line in pixels from the top; waveHeight means empty and 0 means full.
	 */
	private float waveY;
	private int shiftSpeed = 30;
	/**
	 * The fill fraction is progress / maxProgress.
	 */
	private int maxProgress = 100;
	private int progress = 0;
	/**
	 * Horizontal shift of the wave, advanced each frame and kept within one period.
	 */
	private float offset = 0;
	private int refreshDelay = 10;

	private static final int REFRESH_WHAT = 0x777;

	/**
	 * Once started, this redraws every refreshDelay (10) ms and reschedules itself until the view
	 * is detached.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_WHAT:
				invalidate();
                sendEmptyMessageDelayed(REFRESH_WHAT, refreshDelay);
				break;
			default:
				break;
			}
		}

	};

	public WaveView(Context context) {
		this(context,null);
	}

    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

	public WaveView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

    /**
     * Only the progress value is stored; the level moves toward it over later frames.
     */
    public void setProgress(int progress, String text){
        this.progress = progress;
    }

    public void setWaveColor(String waveColor) {
        this.waveColor = waveColor;
    }

    /**
     * The level only rises, so a new progress animation starts from empty after this.
     */
    public void reset() {
        progress = 0;
        waveY = waveHeight;
    }

	private void init() {
		path = new Path();
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		// The first frame is requested 100 ms after construction; after that the handler
		// reschedules itself.
		handler.sendEmptyMessageDelayed(REFRESH_WHAT, 100);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing pending messages stops the redraw loop, so the handler no longer invalidates a
		// detached view.
		handler.removeMessages(REFRESH_WHAT);
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		waveWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Each new measurement empties the fill again.
        waveY = waveHeight = MeasureSpec.getSize(heightMeasureSpec);
	}

	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(createWaveBitmap(), 0, 0, null);
	}

	private Bitmap createWaveBitmap() {
		// The colour is parsed on every frame, so an unparsable waveColor makes Color.parseColor
		// throw during drawing.
		paint.setColor(Color.parseColor(waveColor));
		Paint textPaint = new Paint();
		textPaint.setAntiAlias(true);

		Bitmap waveBitmap = Bitmap.createBitmap(waveWidth, waveHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(waveBitmap);
        // Integer arithmetic: height 200 and progress 25 give 200 × 75 / 100 = 150.
        float targetY = waveHeight * (maxProgress - progress) / maxProgress;
        if(waveY > targetY){
            // Moves a tenth of the remaining gap each frame: from 200 toward 150 the line moves 5,
            // then 4.5, and so on.
            waveY -= (waveY - targetY) / 10;
        }
		path.reset();
		path.moveTo(0 - offset, waveY);
		// Each iteration draws a crest over 0 to 2 wavelengths and a trough over 2 to 4, so one
		// period is 4 × wavelength. With count = width / wavelength iterations, the path reaches
		// well past the right edge, which leaves room for the shift.
		int count = waveWidth / (int) wavelength;
		for (int i = 0; i < count; i++) {
			path.quadTo(wavelength * (i * 4 + 1) - offset, waveY - amplitude,
					wavelength * (i * 4 + 2) - offset, waveY);
			path.quadTo(wavelength * (i * 4 + 3) - offset, waveY + amplitude,
					wavelength * (i * 4 + 4) - offset, waveY);
		}
		// With the defaults the wave moves 100 / 30 ≈ 3.3 px per frame. Wrapping at one period
		// (400 px) keeps the pattern continuous.
		offset += wavelength / shiftSpeed;
		offset %= wavelength * 4;
		// Runs down to the bottom-right corner, across to the bottom-left, then closes, so the
		// whole area under the wave is filled.
		path.lineTo(waveWidth, waveHeight);
		path.lineTo(0, waveHeight);
		path.close();
		canvas.drawPath(path, paint);

		return waveBitmap;
	}



}
