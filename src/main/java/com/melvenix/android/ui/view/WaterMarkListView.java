/*
 * Shows a list with no dividers and, when enabled, paints a watermark with a company name and a
 * user name over its rows. The width from the latest measure and a start height are passed to
 * WaterMarkDrawCanvasUtils, together with a paint and a path created once in the constructor.
 * Every touch is also forwarded to a replaceable listener before normal handling.
 */
package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.lanretia.sdk.R;
import com.melvenix.android.dailog.PopupWindowGrid;
import com.melvenix.android.util.WaterMarkDrawCanvasUtils;

public class WaterMarkListView extends ListView {
    Paint paint;
    Path path;
    int windowHeigh = 0;
    int windowWidth = 0;
    /**是否显示水印层*/
    private boolean isShowWaterMark = false;
    private int startHeight = 0;
    private String waterMarkCompanyName;
    private String waterMarkUserName;
    /**
     * By default touches are handed to PopupWindowGrid. Calling setMyTouchEvent(null) stops the
     * forwarding.
     */
    private OnTouchListener myTouchEvent = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return PopupWindowGrid.onTouch(v, event);
        }
    };

    public WaterMarkListView(Context context, AttributeSet attr) {
        super(context, attr);
        paint = WaterMarkDrawCanvasUtils.initWaterMarkPain(context);
        if (path == null)
            path = new Path();
        setDividerHeight(0);
        setDivider(getResources().getDrawable(R.color.white));
    }

    public void setMyTouchEvent(OnTouchListener myTouchEvent) {
        this.myTouchEvent = myTouchEvent;
    }


    /**
     * 水印绘制的起始高度-没有就设置为0
     *
     * @param startHeight
     */
    public void setStartHeight(int startHeight) {
        this.startHeight = startHeight;
    }

    /**
     * 设置是否显示水印
     *
     * @param isShowWaterMark
     */
    public void setIsShowWaterMark(boolean isShowWaterMark) {
        this.isShowWaterMark = isShowWaterMark;
    }

    public void setWaterMarkCompanyName(String waterMarkCompanyName) {
        this.waterMarkCompanyName = waterMarkCompanyName;
    }

    public void setWaterMarkUserName(String waterMarkUserName) {
        this.waterMarkUserName = waterMarkUserName;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.windowHeigh = getMeasuredHeight();
        // The cached width is what dispatchDraw passes to the watermark drawing.
        this.windowWidth = getMeasuredWidth();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after super puts the watermark on top of the rows already drawn.
        super.dispatchDraw(canvas);
        //判断是否显示
        if(isShowWaterMark){
            WaterMarkDrawCanvasUtils.DrawWaterMark(getContext(), canvas, paint, path, waterMarkCompanyName, waterMarkUserName, windowWidth, startHeight);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myTouchEvent != null) {
            // The listener's return value is ignored, so it sees each event but cannot consume it;
            // the list still handles every event.
            myTouchEvent.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }
}
