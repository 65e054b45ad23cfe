/*
 * Callbacks for a finished image load: one for a plain ImageView, and one for an ImageView3D
 * together with its Bitmap.
 */
package com.zero.zerolib.async;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.yiqiding.gl.ImageView3D;

/**
 * 图片加载完成监听
 */
public interface SyncImageLoadListener {

    void onLoadComplete(ImageView imageView);

    void onLoadComplete(ImageView3D imageView, Bitmap bitmap);
}
