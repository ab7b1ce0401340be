/*
 * Video view whose size comes only from the screen: the display width minus 20 dp, and a height of
 * two thirds of that width.
 */
package com.tornero.peopledeputies.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.VideoView;

import com.tornero.peopledeputies.utils.ListUtils;

public class MyVideoView extends VideoView{
	private Context context;

    public MyVideoView(Context context){
        super(context);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        //获取宽度

    	WindowManager windowManager = (WindowManager) getContext().getSystemService(  
                Context.WINDOW_SERVICE );  
        // The parent's measure specs are ignored; only the default display width and the
        // ListUtils.dp2px result set the width.
        int width = windowManager.getDefaultDisplay().getWidth()-ListUtils.dp2px(context,20.0F); 
        // Integer arithmetic, so a width of 1020 gives 1020 × 10 / 15 = 680.
        int height = width*10/15;
        setMeasuredDimension(width, height);
    }
}
