/*
 * A ProgressBar subclass that draws its own horizontal bar: a reached rounded rectangle up to the
 * progress point, an unreached one after it, and a thumb bitmap over the progress point with the
 * value and a 分 suffix above it. It also draws "0" and the max at the ends, and a row of colored
 * segments from a ScorePoint below the bar. The constructor reads colors, sizes and padding from
 * XML attributes. onMeasure computes progressWidth, which onDraw uses to map progress and segment
 * boundaries to x. When pointList is non-empty, setScorePoint must have been called, because the
 * title row reads scorePoint.getIndex().
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ProgressBar;

import com.tornero.peopledeputies.R;
import com.tornero.peopledeputies.bean.ScorePoint;
import com.tornero.peopledeputies.bean.ScoreViewPoint;

import java.util.ArrayList;

public class HorizontalProgressBarWithNumber extends ProgressBar {

    private static final String TAG = "HorizontalProgressBarWi";

    /**
     * A visibility attribute equal to this keeps the text shown; any other value hides it.
     */
    protected static final int NO_FLAG = 0;

    /**
     * 定义默认的颜色及宽高
     */

    private static final int DEFAULT_TEXT_SIZE_SP = 10;
    private static final int DEFAULT_REACHED_COLOR = 0xFFFC00D1;
    private static final int DEFAULT_UNREACHED_COLOR = 0xFFD3D6DA;
    private static final int DEFAULT_PADDING_DP = 2;
    private static final int DEFAULT_LINE_DP = 2;
    private static final int DEFAULT_TEXT_COLOR = 0xFF3F51B5;

    /**
     * Set in onMeasure: the measured width minus the padding, twice the width of the "100" bounds
     * and two edge gaps.
     */
    protected int progressWidth;
    protected int contentHeight;

    protected Paint paint = new Paint();

    /**
     * The color of the text. Default:0xFC00D1
     */
    protected int textColor = DEFAULT_REACHED_COLOR;
    /**
     * The size of the text in pixel. Default: 10sp
     */
    protected int textSizePx = spToPx(DEFAULT_TEXT_SIZE_SP);
    /**
     * The height of the progress bar. Default: 2dp
     */
    protected int barHeight = dpToPx(DEFAULT_PADDING_DP);
    /**
     * The color of the reached progress bar. Default: the text color
     */
    protected int progressColor = DEFAULT_REACHED_COLOR;

    /**
     * The color of the unreached progress bar. Default: 0xD3D6DA
     */
    protected int unreachedColor = DEFAULT_UNREACHED_COLOR;

    /**
     * Default: 2dp
     */
    protected int barStroke = dpToPx(DEFAULT_LINE_DP);

    protected int barColor = DEFAULT_TEXT_COLOR;

    /**
     * Whether the text should be displayed.
     * <p>
     * Default: true
     */
    protected boolean showText = true;

    protected boolean showThumb = true;


    private ScorePoint scorePoint;
    private ArrayList<ScoreViewPoint> pointList;

    private float thumbWidth=0;
    private int thumbHeight=0;
    private Bitmap thumbBitmap;

    public ScorePoint getScorePoint() {
        return scorePoint;
    }

    public void setScorePoint(ScorePoint scorePoint) {
        this.scorePoint = scorePoint;
        // A null point list becomes an empty one, so the segment and title loops in onDraw draw
        // nothing.
        pointList=this.scorePoint.getPoints();
        if(null==pointList){
            pointList=new ArrayList<ScoreViewPoint>();
        }
    }

    public ArrayList<ScoreViewPoint> getPointList() {
        return pointList;
    }

    public void setPointList(ArrayList<ScoreViewPoint> pointList) {
        this.pointList = pointList;
    }

    protected Rect textRect;
    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalProgressBarWithNumber(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);

        // Decoded after the attributes are read; its height feeds measureHeight and its width
        // centers it on the progress point.
        thumbBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_seek_down);
        thumbWidth = thumbBitmap.getWidth();
        thumbHeight = thumbBitmap.getHeight();
        textRect = new Rect();

        paint.setTextSize(textSizePx);
        // The bounds of "100" reserve label room both in progressWidth and in onDraw's starting
        // translation.
        paint.getTextBounds("100", 0, "100".length(), textRect);
        paint.setColor(textColor);
        paint.setAntiAlias(true);
    }

    private int pointHeight =20;
    private int labelGap=5;
    private int edgeGap=5;



    private void readAttributes(AttributeSet attrs) {

        // attribute indices of the HorizontalProgressBarWithNumber styleable
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, R.styleable.HorizontalProgressBarWithNumber);
        textColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_hpb_text_color, DEFAULT_REACHED_COLOR);
        textSizePx = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_hpb_text_size, textSizePx);

        barColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_hpb_bar_color, DEFAULT_TEXT_COLOR);

        // The reached color defaults to the already resolved text color.
        progressColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_hpb_reached_color, textColor);
        unreachedColor = attributes.getColor(R.styleable.HorizontalProgressBarWithNumber_hpb_unreached_color, DEFAULT_UNREACHED_COLOR);

        barHeight = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_hpb_reached_bar_height, barHeight);
        barStroke = (int) attributes.getDimension(R.styleable.HorizontalProgressBarWithNumber_hpb_bar_stroke, barStroke);

        int textVisible = attributes.getInt(R.styleable.HorizontalProgressBarWithNumber_hpb_text_visibility, NO_FLAG);
        if (textVisible != NO_FLAG) {
            showText = false;
        }

        attributes.recycle();

        // Padding is derived from barHeight and replaces any padding set in the layout; e.g.
        // barHeight 4 px at density 2 gives xPadding 3 (from 3.2) and yPadding 3 (from 1.2+2).
        int xPadding = (int) (barHeight * 0.8);
        int yPadding = (int) (barHeight * 0.3 + dpToPx(1));
        setPadding(xPadding, yPadding, xPadding, yPadding);

    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width always takes the spec size, whatever the mode.
        setMeasuredDimension(width, measureHeight(heightMeasureSpec));

        progressWidth = getMeasuredWidth() - getPaddingRight() - getPaddingLeft()- textRect.width() * 2-edgeGap*2;// 实际进度宽度
     }

    private int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {

            // Padding, thumb, label gap, four text lines and twice the thicker of barHeight and
            // barStroke; AT_MOST caps the total.
            result = (int) (getPaddingTop() + getPaddingBottom()+thumbHeight+labelGap + (paint.descent() - paint.ascent())*4+Math.max(barHeight,barStroke)*2);
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(result, size);
            }
        }
        return result;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        canvas.save();
        // The origin moves to half the "100" width past the left padding and to the vertical
        // center, so every y below is relative to the center line.
        canvas.translate(getPaddingLeft() + textRect.width()/2, getHeight() / 2);
        //先画外边框
        float reachedRatio = getProgress() * 1.0f/getMax();
        float progressX=  (int)(reachedRatio*progressWidth);
        String text = getProgress() + "分";

        float textWidth = paint.measureText(text);
        float y = (paint.descent() + paint.ascent()) / 2;
        float progressY = (barHeight +getPaddingBottom()+getPaddingTop()) / 2;

        RectF rectF;

        // draw reached bar
        if (progressX > -1) {
            paint.setColor(progressColor);
            // The reached bar starts after the width of the progress text plus edgeGap, not at 0.
            float leftX = 0+textWidth+edgeGap;
            float topY=(0 - getPaddingTop() - getPaddingBottom());
            float rightX = progressX;
            float bottomY = (barHeight - getPaddingBottom());
            rectF = new RectF(leftX, topY , rightX, bottomY);
            canvas.drawRoundRect(rectF, 25, 25,paint);
        }
        // draw unreached bar
        paint.setColor(unreachedColor);
        float leftX = progressX;
        // The unreached bar ends at progressWidth plus the right padding, less half the
        // bar-and-padding height.
        float rightX = (progressWidth + getPaddingRight() - progressY);
        float topY=(0 - getPaddingTop() - getPaddingBottom());
        float bottomY = (barHeight - getPaddingBottom());
        rectF = new RectF(leftX, topY, rightX,  bottomY);
        canvas.drawRoundRect(rectF,25,25, paint);


        if(showThumb) {
        }

        // Centered on the progress x and resting just above the bar.
        canvas.drawBitmap(thumbBitmap, progressX - thumbWidth / 2, 0 - barHeight/2 -thumbHeight, null);


        if (showText) {
            paint.setColor(textColor);
            //draw progress
            canvas.drawText(text, progressX - textWidth / 2, -y-barHeight- thumbHeight -getPaddingBottom() - getPaddingTop()-labelGap , paint);
            String zeroText = "0";
            Rect rect = new Rect();
            paint.getTextBounds(zeroText, 0, zeroText.length(), rect);
            textWidth = paint.measureText(zeroText);

            int pY=0 + pointHeight/2+rect.height()/2;
            canvas.drawText(zeroText,0, pY -getPaddingBottom() - getPaddingTop(), paint);

            String maxText = "" + getMax();
            paint.getTextBounds(maxText, 0, maxText.length(), rect);
            leftX=(progressWidth+edgeGap);
            pY=0 + pointHeight/2+rect.height()/2;
            canvas.drawText(maxText,leftX, pY -getPaddingBottom() - getPaddingTop(), paint);
        }


        // Segments run from this y down to pointHeight, both in the translated coordinates.
        float pY=barHeight -getPaddingBottom() - getPaddingTop();

        if(null==pointList||pointList.isEmpty()){

        }else{
            for(int i=0;i<pointList.size();i++){
                float xStartPoint=0;
                // The first segment starts after the "0" label plus edgeGap; each later one starts
                // at the previous point's boundary, e.g. max 100, width 500 and points 20 and 60
                // give a second segment from 100 to 300.
                if((i-1)<0){
                    xStartPoint=0+paint.measureText("0")+edgeGap;
                } else{
                    //获取前一刻度
                    xStartPoint=progressWidth*(pointList.get(i-1).getPointY()*1.0f/getMax());
                }
                RectF rectFPoint = new RectF(xStartPoint, pY, progressWidth*(pointList.get(i).getPointY()*1.0f/getMax()), pointHeight);

                // The segment at the score's index is orange; the others use their own color
                // strings, and Color.parseColor throws IllegalArgumentException on one it cannot
                // parse.
                if(scorePoint.getIndex()==i){

                    paint.setColor(getResources().getColor(R.color.orange));
                } else {
                    paint.setColor(Color.parseColor(pointList.get(i).getColor()));
                }
                canvas.drawRect(rectFPoint, paint);
            }
        }

        paint.setColor(getResources().getColor(R.color.colorBlack));

        if(null==pointList||pointList.isEmpty()){

        }else{
            // The index must be a valid position in pointList, or get throws
            // IndexOutOfBoundsException.
            int index=scorePoint.getIndex();
            String textPoint=pointList.get(index).getTitle();
            float xPoint=paint.measureText(textPoint);
            float yPoint = (paint.descent() + paint.ascent()) / 2;

            int pYPoint=barHeight+getPaddingBottom() + getPaddingTop() +pointHeight-(int) (yPoint*3);
            float now=progressWidth*(pointList.get(index).getPointY()*1.0f/getMax());
            float before=(index-1)<0?0.0f:progressWidth*(pointList.get(index-1).getPointY()*1.0f/getMax());

            // The title is centered between the previous boundary and this one, e.g. 100 and 300
            // give a center of 200.
            canvas.drawText(textPoint,(now+before)/2-xPoint/2, pYPoint, paint);
        }


        // Pairs with the save at the start of onDraw and undoes the translation.
        canvas.restore();
    }

    protected int dpToPx(int dp) {
        // The cast truncates, e.g. 2 dp at density 2.625 is 5.25, which becomes 5 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    protected int spToPx(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }
}
