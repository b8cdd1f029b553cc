package com.app.youzhuang.widgets.image

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import java.io.File

/**
 * An image view that loads its picture with Glide, from a URL or a drawable resource.
 */
class AppImageView : AppCompatImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun setImageUrl(url: String?) {
        Glide.with(context).load(url).into(this)
    }

    /** Loads the URL with its corners rounded by the given dimension resource. */
    fun setImageUrl(url: String?, radiusRes: Int) {
        val radius = resources.getDimensionPixelSize(radiusRes)
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().transform(RoundedCorners(radius.coerceAtLeast(1))))
            .into(this)
    }

    fun setImageFile(file: File) {
        Glide.with(context).load(file).into(this)
    }

    /** The holder drawable shows while loading and when the URL is null or cannot be loaded. */
    fun setImageUrlHolder(url: String?, holder: Int) {
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().placeholder(holder).error(holder))
            .into(this)
    }

    /** Shows the image at the given width, with the height its aspect ratio asks for. */
    fun loadImageResize(url: String?, width: Int) = loadResize(Glide.with(context).load(url), width)

    fun loadImageResize(res: Int, width: Int) = loadResize(Glide.with(context).load(res), width)

    private fun loadResize(request: com.bumptech.glide.RequestBuilder<Drawable>, width: Int) {
        // A CustomTarget is not sized by the view, so Glide loads at the image's original size.
        request.into(object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                val w = resource.intrinsicWidth
                val h = resource.intrinsicHeight
                // An image without an intrinsic size keeps the current layout size.
                if (w > 0 && h > 0) {
                    layoutParams?.let {
                        it.width = width
                        // Example: width 300 with a 400x200 image gives height 150; integer
                        // division rounds down.
                        it.height = width * h / w
                        // Assigning the params back asks for a new layout.
                        layoutParams = it
                    }
                }
                setImageDrawable(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Glide may reuse the cleared drawable, so the view must stop showing it.
                setImageDrawable(placeholder)
            }
        })
    }
}
