/*
 * Draws a five-line staff with a clef image on a grid of twelve equal units of the view height.
 * onMeasure sizes the width to fit the clef scaled to six units tall. onDraw rules lines at units
 * 4 through 8 from the top, then scales the clef and draws it so its bottom sits three units above
 * the view's bottom edge. The width actually drawn is stored in clefWidth, so getClefWidth reports
 * 0 until the first draw.
 */
package com.ixdebex.music.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.ixdebex.music.R;

/**
 * 五线谱 谱号
 *
 */

public class StaffClefView extends View {
    int clefWidth = 0;
    /**
     * The height is split into this many units and lines are drawn only at indices 3 to 7, so this
     * count sets the spacing rather than the number of lines, as long as it stays at least 8.
     */
    int lines = 12;
    public int getClefWidth() {
        return clefWidth;
    }

    public StaffClefView(Context context) {
        super(context);
    }

    public StaffClefView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float unit = getHeight()/(float)lines;
        //清空画布
        canvas.drawColor(Color.TRANSPARENT);
        //抗锯齿
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG	| Paint.FILTER_BITMAP_FLAG));
        drawStaffView(canvas, lines, unit);
        // 谱号
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        BitmapDrawable dr = (BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon);
        Bitmap raw = dr.getBitmap();
        float clefHeight = unit * 6;
        // Keeps the image's aspect ratio: for a 100x300 bitmap in a 240 px tall view, unit is 20,
        // clefHeight is 120 and clefWidth is 40.
        float clefWidth = dr.getBitmap().getWidth()*clefHeight/(float)dr.getBitmap().getHeight();
        Bitmap bitmap = resizeImage(raw,(int)clefWidth,(int)clefHeight);
        // Reads back the width the scaled bitmap really has, which can differ by rounding from the
        // requested value.
        this.clefWidth = bitmap.getWidth();
        // The top lands at 12u - 3u - 6u = 3u, so the clef spans from one unit above the top line
        // (4u) to one unit below the bottom line (8u).
        canvas.drawBitmap(bitmap, 0, getHeight() - unit * 3 - bitmap.getHeight(), paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int unit = MeasureSpec.getSize(heightMeasureSpec)/lines;
        // Computes the same width as onDraw but with integer math: unit is truncated first and the
        // product is floor-divided, so it may differ by a few pixels from the drawn clef.
        int Width = ((BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon)).getBitmap().getWidth()*(unit*6)/((BitmapDrawable) getContext().getResources().getDrawable(R.mipmap.music_icon)).getBitmap().getHeight();
        setMeasuredDimension(Width,MeasureSpec.getSize(heightMeasureSpec));
    }

    public Bitmap resizeImage(Bitmap bitmap,int w,int h)
    {
        //加载需要操作的图片，这里是一张图片
        Bitmap BitmapOrg = bitmap;
        int width = BitmapOrg.getWidth();
        int height = BitmapOrg.getHeight();
        int newWidth = w;
        int newHeight = h;
        //计算宽高缩放率
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        //缩放图片动作
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth,scaleHeight);
        // The matrix scales the whole source, so the result is about w by h, with rounding decided
        // by createBitmap.
        return Bitmap.createBitmap(BitmapOrg,0,0,width,height,matrix,true);
    }
    //绘制线
    private void drawStaffView(Canvas canvas, int lines, float unit) {
        final Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        //设置画笔端点为方形
        paint.setStrokeCap(Paint.Cap.SQUARE);
        // 抗锯齿
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        for (int i = 0; i < lines; i++) {
            if(i>=3&&i<=7) {
                paint.setColor(Color.BLACK);
                // Index i gives y = unit*(i+1), so the five lines sit at 4u to 8u from the top.
                canvas.drawLine(0, unit * (i + 1), getWidth(), unit * (i + 1), paint);
            }
        }

    }
}
