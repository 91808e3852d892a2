/*
 * Crops a square bitmap to a circle with a Porter-Duff mask, and scales bitmaps with filtering.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * 名称：圆形图片工具
 */
public class CircleBitmapUtil {

    /**
     * 把边长为 size 的方形图片裁成圆形
     */
    public static Bitmap createCircleImage(Bitmap source, int size) {
        // For size 100 the circle has its centre at (50, 50) and radius 50; pixels outside it stay
        // transparent in the ARGB_8888 target.
        Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //先画圆，再用 SRC_IN 只保留圆内的图片
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The source is drawn unscaled at the origin, so a source larger than size is cut to its
        // top-left square; resizeImage can match it first.
        canvas.drawBitmap(source, 0, 0, paint);
        return target;
    }

    /**
     * 缩放图片到指定宽高
     */
    public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
