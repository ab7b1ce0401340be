/*
 * Draws the load-more footer of a RecyclerView as a progress ring with a caption. Each call to
 * onDrawLoadMore moves the ring forward by five percent and places it just below the last laid-out
 * child. It then paints a gray circle, a green arc for the current progress, and the load-more
 * text beside the ring.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lhh.ptrrv.library.footer.loadmore.BaseLoadMoreView;

public class CircleProgressDecoration extends BaseLoadMoreView {

	private int radius = 25;
	/**
	 * Goes up by 5 on each draw and wraps to 0 at 100. The start value and step are both multiples
	 * of 5, so the sequence hits 100 exactly: 30, 35, … 95, 100, then 0.
	 */
	private int progress = 30;//进度值
    private int offsetX = 70;

	private Paint paint = new Paint();
	private RectF arcRect = new RectF();

	public CircleProgressDecoration(Context context, RecyclerView view) {
		super(context, view);
	}

	@Override
	public void onDrawLoadMore(Canvas c, RecyclerView view) {
		super.onDrawLoadMore(c, view);
		progress += 5;
		if(progress == 100){
			progress = 0;
		}
		//获取item距离parent的左边距
		final int left = view.getPaddingLeft();
		//获取item距离parent的右边距
		final int right = view.getMeasuredWidth() - view.getPaddingRight();
		// The last child in getChildAt order is treated as the bottom item, so there must be at
		// least one child; with none, getChildAt returns null.
		View lastChild = view.getChildAt(view.getChildCount() - 1);//获取最后一个item
		//通过item获取item的属性值
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) lastChild
				.getLayoutParams();
		//获取相对RecyclerView的距离
		final int top = lastChild.getBottom() + params.bottomMargin;
        // Centre y of the ring, half the load-more padding below the last item's bottom margin.
        final int bottom = top + getLoadMorePadding() / 2;

		paint.setAntiAlias(true);//消除锯齿
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);//抗锯齿

		paint.setColor(Color.GRAY);//设置画笔颜色
		paint.setStrokeWidth(10);//设置画笔宽度
		paint.setStyle(Paint.Style.STROKE);//设置空心图
		//画出进度圈背景
		c.drawCircle((right - left)/2 - offsetX, bottom, radius, paint);//外空心圆

		// The arc uses the same centre and radius as the gray circle. It starts at -90 (the top)
		// and sweeps 360 × progress / 100 degrees, so progress 50 gives 180 degrees.
		paint.setColor(Color.GREEN);//画笔变为绿色
		//设置矩形窗口
		arcRect.set(
                ((right - left)/2 - offsetX) - radius,
                bottom - radius,
                ((right - left)/2 - offsetX) + radius,
                bottom + radius
        );
		//画圆形进度条
		c.drawArc(arcRect, -90, 360 * (progress / 100.0f), false, paint);

		//下面设置文字
		paint.reset();
		// The reset above cleared the STROKE style and the colours, so the caption is drawn with a
		// default fill paint.
		paint.setStrokeWidth(3);//设置画笔宽度
		paint.setTextSize(40);//设置文字大小
		paint.setColor(Color.BLACK);//设置文字颜色
		// The text starts at the horizontal midpoint, offsetX to the right of the ring centre,
		// with its baseline 10 px below the ring centre.
		c.drawText(getLoadmoreString(), (right - left)/2, bottom + 10, paint);//画文字
	}

}
