// Replacement of xUtils 2's BitmapUtils: loads an http address (through HttpUtils' enjoy.server rewrite) or a file
// path off the main thread, decodes it with BitmapFactory and calls the BitmapLoadCallBack on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class BitmapUtils {
    // 所有 BitmapUtils 共用的加载线程池
    private static final ThreadPoolExecutor POOL = (ThreadPoolExecutor) Executors.newFixedThreadPool(3);
    // 每个视图最近一次 display 的标记：列表复用视图时，只交付最后一次请求的图片（只在主线程访问）
    private static final Map<View, Object> PENDING = new WeakHashMap<>();

    private final Context context;
    private Drawable loadingDrawable;
    private Drawable loadFailedDrawable;
    private BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    // 加载中显示的图片
    public void configDefaultLoadingImage(int resId) {
        loadingDrawable = context.getResources().getDrawable(resId);
    }

    // 加载失败时显示的图片
    public void configDefaultLoadFailedImage(int resId) {
        loadFailedDrawable = context.getResources().getDrawable(resId);
    }

    // 本替代不做磁盘缓存，图片每次都重新加载
    public void configDiskCacheEnabled(boolean enabled) {
    }

    public void configDefaultDisplayConfig(BitmapDisplayConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
    }

    public void configThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0 && threadPoolSize != POOL.getCorePoolSize()) {
            // 最大值不能小于核心数，先放宽再设定
            POOL.setMaximumPoolSize(Math.max(threadPoolSize, POOL.getMaximumPoolSize()));
            POOL.setCorePoolSize(threadPoolSize);
            POOL.setMaximumPoolSize(threadPoolSize);
        }
    }

    public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
        final Object token = new Object();
        PENDING.put(container, token);
        if (loadingDrawable != null) show(container, loadingDrawable);
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final BitmapDisplayConfig config = displayConfig;
        final Bitmap.Config decodeConfig = bitmapConfig;
        POOL.execute(() -> {
            final Bitmap bitmap = load(uri, decodeConfig, config.isAutoRotation());
            mainHandler.post(() -> {
                if (PENDING.get(container) != token) return;// 视图已在显示别的图片
                PENDING.remove(container);
                if (bitmap != null) {
                    // The source is always reported as URI because this stub caches nothing;
                    // xUtils also reports memory and disk cache hits.
                    callBack.onLoadCompleted(container, uri, bitmap, config, BitmapLoadFrom.URI);
                } else {
                    if (loadFailedDrawable != null) show(container, loadFailedDrawable);
                    callBack.onLoadFailed(container, uri, loadFailedDrawable);
                }
            });
        });
    }

    private static void show(View container, Drawable drawable) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageDrawable(drawable);
        } else {
            container.setBackground(drawable);
        }
    }

    /**
     * 在后台线程加载并解码，失败返回 null
     */
    private static Bitmap load(String uri, Bitmap.Config decodeConfig, boolean autoRotation) {
        if (TextUtils.isEmpty(uri)) return null;
        // Only the bitmap config and auto-rotation are applied; the display config's maximum size
        // is ignored, so images decode at full size, whereas xUtils samples them down to it.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = decodeConfig;
        try {
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                HttpURLConnection conn = HttpUtils.openConnection(uri);
                try (InputStream in = conn.getInputStream()) {
                    return BitmapFactory.decodeStream(in, null, options);
                } finally {
                    conn.disconnect();
                }
            }
            Bitmap bitmap = BitmapFactory.decodeFile(uri, options);
            return bitmap != null && autoRotation ? rotate(uri, bitmap) : bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    // 按本地文件 EXIF 方向旋转
    private static Bitmap rotate(String path, Bitmap bitmap) throws IOException {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
