/*
 * A horizontal value picker that maps the numeric range given to setRange onto its padded width.
 * It draws a cursor bitmap at the current value, draws the value text below it, and moves the
 * cursor on touch. onDraw recomputes pixelsPerUnit from the current width and range before
 * drawCursor runs, so valueToPixel and pixelToValue match the screen only after a draw. Touches go
 * through pixelToValue into setXValue, which stores cursorValue, value and displayText. A
 * registered scroll or click listener then replaces displayText with its own formatted string.
 * setType must be called before the first draw, because drawCursor unboxes integerMode.
 */
package com.tornero.peopledeputies.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.tornero.peopledeputies.R;

import java.math.BigDecimal;

public class CustomTakeValueArticle extends View {

    /**
     * getTrunkTextColor and getCursorTextColor choose between the profit pair and the loss pair by
     * isProfit; both loss colors resolve to the transparent resource.
     */
    private final int trunkProfitColor = getResources().getColor(R.color.colorBlack);
    private final int cursorProfitColor = getResources().getColor(R.color.colorBlack);
    private final int trunkLossColor = getResources().getColor(R.color.transparent);
    private final int cursorLossColor = getResources().getColor(R.color.transparent);

    private Paint paint;

    /**
     * A gap in dp that init converts to pixels and stores in cursorOffset; drawCursor uses it to
     * place both the bitmap and the text.
     */
    private final float dipScale = 1.5F;

    private int measuredWidth;

    private int measuredHeight;

    private int textSizeSp = 20;

    private boolean isProfit = true;

    private Matrix scaleMatrix;
    private Matrix trunkMatrix;

    private Bitmap trunkBitmap;
    private Bitmap cursorBitmap;

    /**
     * Stays true until setXValue sees a range other than exactly 0..1, and nothing in this class
     * sets it back to true; while it is true, getXLocation pins the cursor to the left bound.
     */
    private boolean isDefaultRange = true;

    private double xAxisEnd;
    private double xAxisStart;


    // Fixed and Computed Values

    private float touchOffset = 0.0f;

    /**
     * Written by every onDraw; a zero-width range divides by zero in double arithmetic, which
     * yields Infinity or NaN rather than throwing.
     */
    private double pixelsPerUnit;

    private float textHeight;
    private float textSize = 0;

    private final int minStep = 1;

    private float centerY = 0;

    private float cursorWidth = 0;
    private int cursorHeight = 0;

    private int topOffset = 0;

    private float labelSpacing = 15;
    private boolean centered = true;
    private double cursorValue = 0;

    private String displayText = "0";


    /**
     * Pixel form of dipScale, set once in init.
     */
    private int cursorOffset = 0;

    /**
     * Decimal places passed to BigDecimal.setScale when integerMode is false.
     */
    private int precision;  //字段精度
    private Boolean integerMode;

    /**
     * touchSlop and pressTimeout let onTouchEvent tell a tap from a drag.
     */
    private int touchSlop = 0;
    private int pressTimeout = 0;
    /**
     * Raw screen coordinates from ACTION_DOWN, compared against ACTION_MOVE to decide whether the
     * gesture is still a click.
     */
    float downX = 0;
    float downY = 0;
    boolean isClick = true;
    /**
     * The number returned by getValue; setXValue sets it, and so do the listener paths in
     * onTouchEvent.
     */
    private double value;

    public CustomTakeValueArticle(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CustomTakeValueArticle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context);
    }

    //Setup the view
    private void init(Context context) {
        // The bitmap must be decoded before its size is read, because cursorWidth enters every
        // pixel/value conversion.
        cursorBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seek_down);

        scaleMatrix = new Matrix();
        trunkMatrix = new Matrix();

        topOffset = 0;

        cursorWidth = cursorBitmap.getWidth();
        cursorHeight = cursorBitmap.getHeight();

        paddingLeft = getPaddingLeft();
        paddingRight = getPaddingRight();

        // Rounded to the nearest pixel, e.g. 1.5 dp at density 2.0 gives 1.5*2+0.5 = 3.5, which
        // truncates to 3 px.
        this.cursorOffset = dpToPx(context, dipScale);
        // PIXELS
        this.textSize = (float) spToPx(context, textSizeSp);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // An ACTION_UP that arrives sooner than this after the down event, with the slop never
        // exceeded, counts as a tap.
        pressTimeout = ViewConfiguration.getPressedStateDuration()
                + ViewConfiguration.getTapTimeout();

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(textSize);

        Paint.FontMetrics fm = this.paint.getFontMetrics();
        // Line height rounded to the nearest pixel, e.g. ascent -30.2 and descent 7.9 give
        // 38.1+0.5, which truncates to 38.
        this.textHeight = (int) (fm.descent - fm.ascent + 0.5f);


    }


    /*
    * Determine the needed size of the view
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Both sizes are kept in fields because drawCursor places the value text relative to
        // measuredHeight.
        measuredWidth = measureWidth(widthMeasureSpec);
        measuredHeight = measureHeight(heightMeasureSpec);

        setMeasuredDimension(measuredWidth, measuredHeight);

    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // One cursor width is taken out of the usable width so the cursor's half-width fits at
        // each end; e.g. width 300, no padding, cursorWidth 20 and range 0..100 give 280/100 = 2.8
        // px per unit.
        pixelsPerUnit = (getWidth() - getPaddingRight() - getPaddingLeft() - cursorWidth / 1)
                / (getXAxisEnd() - getXAxisStart());

        if (this.centered) {
            centerY = (this.getHeight() - this.topOffset) / 2.0f;
        }

        // Releases any trunk bitmap's pixels and drops the reference before drawing.
        if (null != this.trunkBitmap)
            this.trunkBitmap.recycle();
        this.trunkBitmap = null;

        drawCursor(canvas);

    }


    private int paddingLeft;
    private int paddingRight;

    /*
    * Determines the width of this view
    * @param measureSpec A measureSpec packed into an int
    * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // UNSPECIFIED and EXACTLY take the spec size; AT_MOST caps it at 300 px, so AT_MOST 1080
        // yields 300.
        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
            /* We were told how big to be */
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
            /* Respect AT_MOST value if that was what is called for by measureSpec */
                result = specSize;
                result = Math.min(300, result);
                break;
            default:
                result = 300;
        }

        return result;
    }

    /*
* Determines the height of this view
* @param measureSpec A measureSpec packed into an int
* @return The height of the view, honoring constraints from measureSpec
 */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
    /* We were told how big to be */
                result = specSize;

                break;
            case MeasureSpec.AT_MOST:
    /* Respect AT_MOST value if that was what is called for by measureSpec */
                result = specSize;
                // The same scheme as the width, with a cap of 70 px.
                result = Math.min(70, result);
                break;
            default:
                result = 70;
        }

        return result;
    }


    /*
    * Draw the labels
    * @param canvas The normal call back argument
    * @param factor The amount by which to multiply the width to make the label fit the scale
     */
    private void drawValueLabels(Canvas canvas, float factor) {
        final int canvasLeft = getPaddingLeft();

        int roundedFactor = (int) (factor + 0.5f);
        double labelX;

        final float usableWidth = (float) (getWidth() - getPaddingLeft()
                - getPaddingRight());

        final float scale = 1.0f;
        this.scaleMatrix.setScale(usableWidth * scale, 1.0f);
        labelX = valueToPixel(xAxisEnd);


        this.paint.setColor(this.getTrunkTextColor());
        String maxText = "";
        if (integerMode) {
            maxText = String.valueOf((int)xAxisEnd);
        }else {
            // new BigDecimal(double) takes the exact binary value, so a double written as 2.675 is
            // slightly below 2.675 and becomes 2.67 at precision 2.
            maxText = String.valueOf(new BigDecimal(xAxisEnd).setScale(precision, BigDecimal.ROUND_HALF_DOWN).doubleValue());
        }
        int textWidth = measureTextWidth(maxText);
        textWidth = fitTextSize(maxText, textWidth);
        canvas.drawText(maxText,
                (float) textWidth + (float) labelX, topOffset / 2f + cursorHeight + textHeight + textHeight / 2f,

                this.paint);

        String minText = "";
        if (integerMode) {
            minText = String.valueOf((int)xAxisStart);
        }else {
            minText = String.valueOf(new BigDecimal(xAxisStart).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue());
        }


        labelX = valueToPixel(xAxisStart);
        this.paint.setColor(this.getTrunkTextColor());
        textWidth = measureTextWidth(minText);
        textWidth = fitTextSize(minText, textWidth);
        canvas.drawText(minText,
                (float) labelX - cursorWidth, topOffset / 2f + cursorHeight + textHeight + textHeight / 2f,
                this.paint);

    }

    private void drawCursor(Canvas canvas) {
        // The bitmap's left edge is the cursor center minus half its width, truncated, e.g. center
        // 150 and width 20 give 140.5, which becomes 140.
        canvas.drawBitmap(cursorBitmap, (int) (getXLocation() - cursorWidth / 2 + 0.5),

                cursorHeight + cursorOffset, null);
        if (integerMode) {
            displayText = String.valueOf((int) value);
        }else {
            // This parses displayText back into a number, so any string set by a listener must be
            // numeric while integerMode is false; for example, "3.14159" at precision 2 becomes
            // 3.14.
            displayText = String.valueOf(new BigDecimal(displayText).setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue());
        }
        paint.setColor(getCursorTextColor());
        int textWidth = measureTextWidth(displayText);
        fitTextSize(displayText, textWidth);
        // Paint.Align.CENTER, set in init, centers the text on the cursor x; its baseline sits
        // cursorHeight+cursorOffset above the bottom of the measured height.
        canvas.drawText(displayText, (int) (getXLocation() + 0.5), measuredHeight - cursorHeight - cursorOffset, paint);
    }

    public void setCursorBmp(Bitmap map) {
        // cursorWidth and cursorHeight keep the sizes of the bitmap decoded in init.
        this.cursorBitmap = map;
    }

    public void setTrunkBmp(Bitmap map) {
    }

    public void setTrunkBmpDeep(Bitmap map) {
    }

    public void setIsProfit(boolean isProfit) {
        this.isProfit = isProfit;
    }

    public int getCursorTextColor() {
        if (isProfit) {
            return cursorProfitColor;
        } else {
            return cursorLossColor;
        }
    }

    public int getTrunkTextColor() {
        if (isProfit) {
            return trunkProfitColor;
        } else {
            return trunkLossColor;
        }
    }

    public double getXAxisEnd() {
        return xAxisEnd;
    }

    public double getXAxisStart() {
        return xAxisStart;
    }

    public void setRange(double xAxisStart, double xAxisEnd) {
        // isDefaultRange is evaluated only in setXValue, so the range must be set before the first
        // value for the cursor to leave the left edge.
        this.xAxisStart = xAxisStart;
        this.xAxisEnd = xAxisEnd;
    }

    public void setXValue(double xValue) {
        // Any range other than exactly 0..1 clears the flag for good.
        if (getXAxisStart() != 0 || getXAxisEnd() != 1) {
            isDefaultRange = false;
        }
        this.cursorValue = xValue;
        this.displayText = String.valueOf(xValue);
        this.value = xValue;
    }


    /*
     * Set the listener that formats the value while the cursor is dragged
     * @param onValueScrollListener
     */
    public void setOnScrollListener(OnValueScrollListener onValueScrollListener) {
        scrollListener = onValueScrollListener;
    }





    private OnValueScrollListener scrollListener;
    private OnValueClickListener clickListener;

    /**
     * Formats the value shown at the cursor while dragging.
     */
    public static interface OnValueScrollListener {
        public String format(double value);
    }

    public static interface OnValueClickListener {
        public String format(double value);
    }



    /**
     * The inverse of valueToPixel: x 150, no padding, cursorWidth 20, 2.8 px per unit and start 0
     * give (150-10)/2.8 = 50.
     */
    private double pixelToValue(double x) {
        return (x - this.getPaddingLeft() - cursorWidth / 2)/pixelsPerUnit + xAxisStart;
    }

    private double valueToPixel(double x) {
        // The result is rounded to an int before the padding is added; value 50 gives
        // 50*2.8+10+0.5 = 150.5, which becomes 150.
        return (int) (((x - xAxisStart) * pixelsPerUnit + (cursorWidth / 2) + 0.5))
                + getPaddingLeft();
    }



    private int dpToPx(Context context, float dp) {
        final float scale =
                context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private int spToPx(Context context, float sp) {
        final float scale =
                context.getResources().getDisplayMetrics().scaledDensity;

        return (int) (scale * sp + 0.5f);
    }

    /**
     * Calculate the x location of the cursor for the saved value,
     * clamped to the drawable area.
     *
     * @return The x position at which the cursor is drawn.
     */
    public double getXLocation() {
        double result = 0;
        // position is always LEFT here, so in the default range the result is first forced to 0
        // and then raised by the clamp below.
        Paint.Align position = Paint.Align.LEFT;/*Always start at the left*/

        result = valueToPixel(cursorValue);

        if (isDefaultRange) {

            if (position == Paint.Align.LEFT) {
                result = 0;
            } else {
                result = getWidth();
            }
        }

        // Clamps the cursor center to [paddingLeft + half cursor, width - paddingRight - half
        // cursor], so a value outside the range still draws at the nearest end.
        if (result <= getPaddingLeft() + cursorWidth / 2)
            result = getPaddingLeft() + cursorWidth / 2;
        if (result >= getWidth() - getPaddingRight() - cursorWidth / 2)
            result = getWidth() - getPaddingRight() - cursorWidth / 2;

        return result;
    }

    /**
     * Moves the cursor to the value at the given x position.
     * @param xLocation The x-coordinate of the touch location.
     */
    public void setXLocation(double xLocation) {
        // Goes through setXValue, so displayText becomes the unformatted value until a listener
        // overwrites it.
        setXValue(pixelToValue(xLocation));

    }


    /**
     * Get the size of the font we have.
     * @return the current text size in pixels
     */
    public float getTextSize() {
        return textSize;
    }



    /**
     * Set the listener that formats the value when the view is tapped.
     * @param onClickListener The listener used to get the displayed value on click.
     */
    public void setOnClickListener(OnValueClickListener onClickListener) {
        clickListener = onClickListener;
    }

    /**
     * The pixel position of the current value, or 1 if it is not positive.
     * @return
     */
    private double getWidthForXValue() {
        double result = valueToPixel(this.cursorValue);
        // !(result > 0.0) also catches NaN, so zero, negative and NaN positions all yield 1.0.
        if (result == 0 || !(result > 0.0)){ result = 1.0; }
        return result;
    }



    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                // Stops scrolling parents from intercepting the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                // The cursor jumps only when the touch is within one cursor width of its current
                // center and maps to a value inside the range.
                if (Math.abs(event.getX() - getXLocation()) <= cursorWidth && pixelToValue(event.getX()) <= this.xAxisEnd && pixelToValue(event.getX()) >= this.xAxisStart) {
                    this.setXLocation(event.getX());
                }
                downX = event.getRawX();
                downY = event.getRawY();
                isClick = true;
                break;

            case MotionEvent.ACTION_UP:
                double upX = event.getX();
                if (Math.abs(getXLocation() - upX) <= cursorWidth
                        && pixelToValue(event.getX()) <= this.xAxisEnd && pixelToValue(event.getX()) >= this.xAxisStart) {
                    this.setXLocation(upX);
                } else {
                    // A tap far from the cursor moves it only when isClick survived every move,
                    // the press was shorter than pressTimeout and a click listener is set.
                    if(isClick && (event.getEventTime() - event.getDownTime() < pressTimeout)){
                        if (clickListener
                                !=null) {
                            this.setXLocation(event.getX());
                            displayText = clickListener.format(pixelToValue(getXLocation()));
                            value = pixelToValue(getXLocation());
                            // This break leaves the switch, so invalidate below still runs.
                            break;
                        }

                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float diffX = event.getRawX() - downX;
                float diffY = event.getRawY() - downY;
                // With a scroll listener, every move repositions the cursor and the slop test is
                // skipped, so isClick keeps the value set at ACTION_DOWN.
                if (scrollListener
                        !=null) {
                    this.setXLocation(event.getX());
                    displayText = scrollListener
                    .format(pixelToValue(getXLocation()));
                    value = pixelToValue(getXLocation());
                    break;
                } else {
                    if (Math.abs(diffX) > touchSlop || Math.abs(diffY) > touchSlop) {
                        isClick = false;
                    }
                }

            // Without a scroll listener, MOVE falls through to this empty default.
            default:
        }
        invalidate();

        // Returning true for every action keeps this view receiving the whole gesture.
        return true;
    }


    /**
     * get user input value
     */
    public double getValue(){
        return value;
    }
    public double getMaxValue(){
        return xAxisEnd;
    }
    public double getMinValue(){
        return xAxisStart;
    }

    //字段精度
    public void setPrecision(int precision) {
        this.precision = precision;
    }

    public void setType(Boolean type){
        integerMode = type;
    }

    private int measureTextWidth(String text){
        // A new TextView is created on each call, and the width comes from that TextView's default
        // paint, not from this view's paint.
        TextView textView = new TextView(getContext());
        textView.setText(text);
        TextPaint tp = textView.getPaint();
        return (int) Layout.getDesiredWidth(text,0,text.length(),tp);
    }

    //根据文本长度调整字体大小
    private int fitTextSize(String text, int width){
        // Shrinks the paint one pixel of text size at a time until the text measures at most 48
        // px, and stores the shrunk size back into textSize, so the reduction carries over to
        // later draws. The width passed in is returned unchanged, and a width of 0 or less skips
        // the shrinking.
        if(width > 0){
            int avaliableWidth = 48;
            float[] widths = new float[text.length()];
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            int textLength = bounds.width();

            textSize = getTextSize();
            while (textLength > avaliableWidth) {
                textSize--;
                paint.setTextSize(textSize);
                textLength = (int) paint.getTextWidths(text, widths);
            }

            paint.setTextSize(textSize);
        }

        invalidate();
        return width;
    }

}
