// Stand-in for the ImgSel picker library's ImageLoader: the app draws the picker's thumbnails.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

    void displayImage(Context context, String path, ImageView imageView);
}
