/*
 * Loads images from a URL into ImageViews with the xUtils BitmapUtils loader, with disk caching,
 * ARGB_8888 decoding and auto-rotation. Four avatar loaders show a placeholder while loading and
 * on failure. On success they scale the bitmap to a fixed square (50, 82, 45 or 30) and crop it to
 * a circle through CircleBitmapUtil before setting it. The other two loaders set the bitmap
 * unchanged, or scaled to a caller-given width with its aspect ratio kept. Each call builds and
 * configures its own BitmapUtils, and all configuration is done before display so that the load
 * uses it.
 */
package com.valtetec.dell.enjoy_student.load;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.utils.CircleBitmapUtil;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

public class ImageLoad {
    /**
     * 功能：加载用户头像方法
     * */
    public static void initLoadIcon(Context context, final ImageView imageView,String url){
        // The instance is local to this call, so the placeholder, cache and thread settings below
        // apply only to this one load and are not shared with other calls.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        // The same resource serves as both the loading image and the failure image, so the view
        // shows the generic avatar until a real one arrives.
        bitmapUtils.configDefaultLoadingImage(R.mipmap.personal_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.personal_icon);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        // Allows up to three worker threads for this loader instance.
        bitmapUtils.configThreadPoolSize(3);
        // The callback takes over the final step. On completion it post-processes the bitmap and
        // sets the result itself, so the circular version, not the raw download, ends up in the
        // view.
        bitmapUtils.display(imageView, url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        // The same size, 50, is passed to both calls, so createCircleImage is
                        // given the size the bitmap was just resized to.
                        Bitmap bitmap1 = CircleBitmapUtil.resizeImage(bitmap,50,50);
                        Bitmap bitmapRound = CircleBitmapUtil.createCircleImage(bitmap1, 50);
                        // This uses the outer imageView argument captured by the anonymous class,
                        // which is why that parameter is declared final.
                        imageView.setImageBitmap(bitmapRound);
                    }
                });

    }

    /**
     * 功能：加载用户头像方法
     * */
    public static void initLoadIconTest(Context context, final ImageView imageView,String url){
        // Identical to initLoadIcon except that the avatar is scaled and cropped at 82 instead of
        // 50.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.personal_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.personal_icon);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configThreadPoolSize(3);
        bitmapUtils.display(imageView, url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        // As in the other avatar loaders, 82 goes to both the resize and the
                        // circle crop, so the two sizes agree.
                        Bitmap bitmap1 = CircleBitmapUtil.resizeImage(bitmap,82,82);
                        Bitmap bitmapRound = CircleBitmapUtil.createCircleImage(bitmap1, 82);
                        imageView.setImageBitmap(bitmapRound);
                    }
                });

    }

    /**
     * 功能：加载用户左上角头像方法
     * */
    public static void initLoadLeftIcon(Context context, final ImageView imageView,String url){
        // Same setup as initLoadIcon, with a 45 by 45 circle.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.personal_icon);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.personal_icon);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configThreadPoolSize(3);
        bitmapUtils.display(imageView,url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s, Bitmap bitmap,
                                                BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        Bitmap bitmap1 = CircleBitmapUtil.resizeImage(bitmap,45,45);
                        Bitmap bitmapRound = CircleBitmapUtil.createCircleImage(bitmap1, 45);
                        imageView.setImageBitmap(bitmapRound);
                    }
                });
    }

    /**
     * 功能：加载用户积分中心头像方法
     * */
    public static void initLoadIntegralIcon(Context context, final ImageView imageView,String url){
        // Uses icon2 instead of personal_icon as the loading and failure image, and crops to a 30
        // by 30 circle.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadingImage(R.mipmap.icon2);
        bitmapUtils.configDefaultLoadFailedImage(R.mipmap.icon2);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configThreadPoolSize(3);
        bitmapUtils.display(imageView,url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s,
                                                Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        Bitmap bitmap1 = CircleBitmapUtil.resizeImage(bitmap,30,30);
                        Bitmap bitmapRound = CircleBitmapUtil.createCircleImage(bitmap1, 30);
                        imageView.setImageBitmap(bitmapRound);
                    }
                });
    }

    /**
     * 功能：加载图片方法
     * */
    public static void initLoadPic(Context context, final ImageView imageView, String url){
        // Unlike the avatar loaders, no loading or failure image is configured here.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configThreadPoolSize(3);
        bitmapUtils.display(imageView,url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s,
                                                Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        // The downloaded bitmap is set as it is, with no resizing or cropping.
                        imageView.setImageBitmap(bitmap);
                    }
                });
    }

    /**
     * 功能：按比例压缩加载图片方法
     * */
    public static void initLoadPicFull(Context context, final ImageView imageView, String url, final int width) {
        // width is final because the anonymous callback reads it later, when the load completes.
        final BitmapUtils bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDiskCacheEnabled(true);
        BitmapDisplayConfig bitmapDisplayConfig = new BitmapDisplayConfig();
        bitmapDisplayConfig.setAutoRotation(true);
        bitmapUtils.configDefaultDisplayConfig(bitmapDisplayConfig);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
        bitmapUtils.configThreadPoolSize(3);
        bitmapUtils.display(imageView,url,
                new BitmapLoadCallBack<ImageView>() {
                    @Override
                    public void onLoadFailed(ImageView imageView1, String s, Drawable drawable) {}
                    @Override
                    public void onLoadCompleted(ImageView imageView1, String s,
                                                Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig,
                                                BitmapLoadFrom bitmapLoadFrom) {
                        // The target height is width times the source height divided by the source
                        // width, in integer arithmetic, which keeps the aspect ratio. With width
                        // 720 and a 1200 by 800 bitmap, the target is 720 by 720*800/1200 = 480.
                        // Multiplying first means the value is truncated only once, at the end.
                        Bitmap bitmap1 = CircleBitmapUtil.resizeImage(bitmap,width,width *bitmap.getHeight()/
                                bitmap.getWidth());
                        imageView.setImageBitmap(bitmap1);
                    }
                });

    }
}
