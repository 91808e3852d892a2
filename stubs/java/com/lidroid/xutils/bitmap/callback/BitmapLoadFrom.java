// Replacement of xUtils 2's BitmapLoadFrom: this replacement has no cache, so every image comes from its uri.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
    URI
}
