/*
 * Draws text onto images. watermark returns a repeating diagonal text tile that a caller can use
 * as a background. addTimeWatermark stamps the time at the bottom-left, possibly on the bitmap it
 * receives. drawTextToLeftTop measures the text and has drawTextToBitmap draw it on a copy.
 */
package com.fenrito.dbdc.library.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;

import com.fenrito.dbdc.library.R;
import com.fenrito.dbdc.library.view.BGAFlowLayout;

import java.util.Date;

public class WaterMarkUtils {
    public static BitmapDrawable watermark(Activity activity, String text) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);//获取屏幕信息
        int dispalyWidth = mDisplayMetrics.widthPixels; //获得屏幕宽度
        int disPlayHeight = mDisplayMetrics.heightPixels; //获得屏幕高度
        // The tile is 240 pixels square, the text size is 240 / 5 = 48, and the path runs from
        // (30, 200) to (300, 0), so text that goes past the tile's right edge is cut off.
        int wordsize = 240;//单位是像素
        Bitmap mbitmap = Bitmap.createBitmap(wordsize, wordsize, Bitmap.Config.ARGB_8888);
        Canvas mcanvas = new Canvas(mbitmap);
        mcanvas.drawColor(activity.getResources().getColor(R.color.gray_c8));
        //设置画笔
        Paint mpaint = new Paint();
        mpaint.setColor(Color.BLUE);
        mpaint.setAlpha(80);
        mpaint.setAntiAlias(true);
        LinearGradient lg = new LinearGradient(30, 150, 250, 0, Color.GRAY, Color.RED, Shader.TileMode.CLAMP);
        mpaint.setShader(lg);
        mpaint.setTextAlign(Paint.Align.LEFT);
        mpaint.setTextSize(wordsize / 5);
        //创建图形轨迹，使其与上面预换画笔的文本平行
        Path mpath = new Path();
        mpath.moveTo(wordsize / 8, 200);
        mpath.lineTo(wordsize * 5 / 4, 0);
        mcanvas.drawTextOnPath(text, mpath, 0, wordsize / 8, mpaint);
        BitmapDrawable mdrawable = new BitmapDrawable(mbitmap);
        //设置图片参数
        mdrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        mdrawable.setDither(true); // 设置允许抖动
        return mdrawable;
    }

    /**
     * A null src returns null. A mutable src is drawn on and returned as is, so the caller's
     * bitmap changes; otherwise an ARGB_8888 copy is drawn on and returned. A non-null rightText
     * becomes a second line.
     */
    @Nullable
    public static Bitmap addTimeWatermark(Context mContext, Bitmap src, String rightText) {
        if (src == null) {
            return null;
        }
        String timeStamp = DateUtils.formatDate(new Date(), "yyyy-MM-dd E HH:mm:ss.SSS");
        if (rightText != null) {
            timeStamp = timeStamp + "\n" + rightText;
        }
        Bitmap bitmap;
        // 判断是否可修改，不可则从源中复制出可修改的
        if (src.isMutable()) {
            bitmap = src;
        } else {
            bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        {
            int height = bitmap.getHeight();
            int width = bitmap.getWidth();
            // The font size is one fiftieth of the height with a floor of 10, and padding is a
            // tenth of it: a 1000-pixel-tall image gets 20 and 2.
            int fontSize = height / 50 > 10 ? height / 50 : 10;
            int padding = fontSize / 10;

            // 字体
            Typeface font = Typeface.create("宋体", Typeface.BOLD);
            TextPaint tp = new TextPaint();
            tp.setColor(Color.WHITE);
            tp.setTypeface(font);
            tp.setTextSize(fontSize);
            tp.getFontSpacing();
            tp.setShadowLayer(padding, padding, padding, Color.BLACK);
            tp.setFakeBoldText(true);
            StaticLayout layout = new StaticLayout(timeStamp, tp, width, Layout.Alignment.ALIGN_NORMAL, 1.1f, 0.0f, true);

            int bitmapHeight = src.getHeight();
            int fontDrawHeight = layout.getHeight();
            // 绘制在左下角
            float offetX = 10;
            // Puts the bottom of the text block 10 pixels above the image's bottom edge: with
            // height 1000 and a 50-pixel layout, the origin moves to (10, 940).
            float offetY = bitmapHeight - fontDrawHeight - 10;
            canvas.translate(offetX, offetY);
            layout.draw(canvas);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }

    /**
     * size and both paddings go through BGAFlowLayout.dp2px. drawText positions the baseline, so
     * the bounds height is added to the top padding to keep the glyphs below that padding.
     */
    public static Bitmap drawTextToLeftTop(Context context, Bitmap bitmap, String text,
                                           int size, int color, int paddingLeft, int paddingTop) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(BGAFlowLayout.dp2px(context, size));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        return drawTextToBitmap(context, bitmap, text, paint, bounds,
                BGAFlowLayout.dp2px(context, paddingLeft),
                BGAFlowLayout.dp2px(context, paddingTop) + bounds.height());
    }

    private static Bitmap drawTextToBitmap(Context context, Bitmap bitmap, String text, Paint paint, Rect bounds, int paddingLeft, int paddingTop) {
        android.graphics.Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // A null config falls back to ARGB_8888. Drawing always happens on a mutable copy, so the
        // bitmap passed in stays unchanged.
        if (bitmapConfig == null) {
            bitmapConfig = android.graphics.Bitmap.Config.ARGB_8888;
        }
        //根据配置创建一个与原图一模一样的新图片
        bitmap = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, paddingLeft, paddingTop, paint);
        return bitmap;
    }
}
