/*
 * Stand-in for another program's GL 3D image view (part of its renderer), which is not rebuilt
 * here: a plain View that keeps the bitmap it is given.
 */
package com.yiqiding.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class ImageView3D extends View {

    private Bitmap bitmap;

    public ImageView3D(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
