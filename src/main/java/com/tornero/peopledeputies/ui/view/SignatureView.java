/*
 * Signature pad that turns finger strokes into a smoothed path and can export it as a cropped
 * bitmap. Every touch event goes to handleTouch. A down starts a stroke, each move adds a
 * quadratic segment, and an up ends it with a straight line, and each accepted point also goes
 * into a list. onDraw paints only the path. getBitmap redraws the path on white over an optional
 * base image and crops the result to the inked area. clear empties both the path and the points.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 名称：签名画板
 * 
 */
public final class SignatureView extends View {

	private int paintColor = Color.BLACK;
	private Paint paint = null;
	private Path path = null;

	private boolean drawing = false;
	private float density = 1.0f;
	private float strokeWidth = 0.0f;
	/**
	 * Last point added to the path; extendStroke uses it as the control point and as one end of
	 * the midpoint.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Every point placed in the path; computeBounds and hasPoints read it.
	 */
	private List<SignaturePoint> points = new ArrayList<SignaturePoint>();
	/**
	 * Minimum movement, in pixels on either axis, before a move event extends the stroke.
	 */
	private static final float MIN_MOVE = 1;
	private class SignaturePoint {
		public SignaturePoint(float x, float y) {
			this.x = x;
			this.y = y;
		}

		public float x = 0f;
		public float y = 0f;
	}

	/**
	 * Optional base image set through setBitmap. It is drawn under the path only in getBitmap,
	 * never on screen.
	 */
	private Bitmap bitmap = null;

	public SignatureView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public SignatureView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SignatureView(Context context) {
		super(context);
		init();
	}

	private void init() {
		this.paint = new Paint();
		this.path = new Path();

		this.points.clear();

		this.density = this.getResources().getDisplayMetrics().density;
		// Stroke width is 5 dp, for example 10 px at density 2.
		this.strokeWidth = 5.0f * density;

		this.paint.setAntiAlias(true);
		this.paint.setColor(paintColor);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(strokeWidth);
		this.paint.setDither(true);
	}

	// 清除画板
	public void clear() {

		path.reset();
		points.clear();
		this.invalidate();
	}

	/**
	 * Returns true for down, move and up, so the view keeps receiving the gesture. Cancel and
	 * other actions return false and leave the path unchanged.
	 */
	private boolean handleTouch(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();

		boolean touchConsumed = false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			drawing = true;
			touchConsumed = true;

			startStroke(x, y);
			this.invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			if (drawing) {
				extendStroke(x, y);
			}

			touchConsumed = true;
			break;

		case MotionEvent.ACTION_UP:
			touchConsumed = true;

			// Ends the stroke with a straight line to the lift point, because the last quad curve
			// stops at a midpoint short of it.
			path.lineTo(x, y);
			points.add(new SignaturePoint(x, y));

			drawing = false;
			this.invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
			break;

		default:
			break;
		}

		return touchConsumed;
	}

	/**
	 * Each segment is a quadratic curve with the previous point as control, ending at the midpoint
	 * to the new point, which rounds off corners. For example, last (0,0) and new (10,4) give
	 * control (0,0) and end (5,2). A move under MIN_MOVE on both axes adds nothing but still
	 * triggers a redraw.
	 */
	private void extendStroke(float x, float y) {
		float dx = Math.abs(x - lastX);
		float dy = Math.abs(y - lastY);

		if (dx >= MIN_MOVE || dy >= MIN_MOVE) {
			path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
			points.add(new SignaturePoint(x, y));

			lastX = x;
			lastY = y;
		}

		this.invalidate();
	}

	private void startStroke(float x, float y) {
		path.moveTo(x, y);

		lastX = x;
		lastY = y;

		points.add(new SignaturePoint(x, y));
	}

	/**
	 * Overriding dispatch instead of onTouchEvent sends every event straight to handleTouch,
	 * skipping any OnTouchListener set on the view.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		return handleTouch(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.drawPath(path, paint);
	}

	// 计算边界
	private Rect computeBounds() {

		// The i == 0 checks set min and max from the first point, so these (0, 0) start values
		// never take part in the result.
		SignaturePoint min = new SignaturePoint(0, 0);
		SignaturePoint max = new SignaturePoint(0, 0);

		if (points.size() == 0) {
			return new Rect(0, 0, 0, 0);
		}

		for (int i = 0; i < points.size(); i++) {

			SignaturePoint point = points.get(i);

			if (i == 0 || min.x > point.x) {
				min.x = point.x;
			}

			if (i == 0 || min.y > point.y) {
				min.y = point.y;
			}

			if (i == 0 || max.x < point.x) {
				max.x = point.x;
			}

			if (i == 0 || max.y < point.y) {
				max.y = point.y;
			}
		}

		// Pads the box by half the stroke width on each side. Points (10,20) and (30,5) with
		// stroke 10 give Rect(5, 0, 35, 25).
		return new Rect((int) (min.x - strokeWidth / 2),
				(int) (min.y - strokeWidth / 2),
				(int) (max.x + strokeWidth / 2),
				(int) (max.y + strokeWidth / 2));
	}

	public boolean hasContent() {
		return !(path == null || path.isEmpty());
	}

	public boolean hasPoints() {
		// True when at least one point is recorded, or when the list itself is null.
		return points == null || !points.isEmpty();
	}

	// 得到位图
	public Bitmap getBitmap() {

		// Uses the measured size, so the view must already be measured with non-zero width and
		// height; Bitmap.createBitmap throws otherwise.
		int w = getMeasuredWidth();
		int h = getMeasuredHeight();

		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(bitmap);

		// 白色背景:
		canvas.drawColor(Color.WHITE);

		/*
		 * 解决的思路是，先加载没有画图的图片文件，如果存在加载，画上新的位图
		 */
		if (this.bitmap != null) {
			canvas.drawBitmap(this.bitmap, 0, 0, null);

		}

		canvas.drawPath(path, paint);

		// The start values are inverted (left = w, right = 0) so the first ink pixel sets all
		// four. If right < left afterwards, no ink was found.
		int left = w, right = 0;
		int top = h, bottom = 0;
		// Every pixel that is not pure white counts as ink. With no such pixel the whole image is
		// returned uncropped.
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				if (bitmap.getPixel(i, j) != Color.WHITE) {
					if (i < left) {
						left = i;
					}
					if (j < top) {
						top = j;
					}
					if (i > right) {
						right = i;
					}
					if (j > bottom) {
						bottom = j;
					}
				}
			}
		}
		if (right < left) {
			return bitmap;
		}
		return Bitmap.createBitmap(bitmap, left, top, right - left, bottom
				- top);

	}

	// 设置位图
	public void setBitmap(Bitmap bitmap) {
		// Stored by reference and used only by later getBitmap calls.
		this.bitmap = bitmap;
	}

}
