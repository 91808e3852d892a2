// Replacement of xUtils 2's BitmapDisplayConfig, holding the one setting the app makes.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
    private boolean autoRotation;

    // 按本地图片 EXIF 方向旋转
    public void setAutoRotation(boolean autoRotation) {
        this.autoRotation = autoRotation;
    }

    public boolean isAutoRotation() {
        return autoRotation;
    }
}
