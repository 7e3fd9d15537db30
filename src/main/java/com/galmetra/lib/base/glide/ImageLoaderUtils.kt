package com.galmetra.lib.base.glide

import android.widget.ImageView
import com.bumptech.glide.Glide

object ImageLoaderUtils {

    /**
     * Loads a drawable or raw resource (an animated GIF plays) into the view.
     */
    fun loadImage(imageView: ImageView, resId: Int) {
        Glide.with(imageView).load(resId).into(imageView)
    }
}
