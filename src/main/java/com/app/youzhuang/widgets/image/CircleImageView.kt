package com.app.youzhuang.widgets.image

import android.content.Context
import android.util.AttributeSet
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * A round image view that loads its picture with Glide.
 */
class CircleImageView : de.hdodenhof.circleimageview.CircleImageView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /** The holder drawable shows while loading and when the URL is null or cannot be loaded. */
    fun setAvatarUrl(url: String?, holder: Int) {
        // Circle cropping comes from the base class; this only adds loading.
        Glide.with(context)
            .load(url)
            .apply(RequestOptions().placeholder(holder).error(holder))
            .into(this)
    }
}
