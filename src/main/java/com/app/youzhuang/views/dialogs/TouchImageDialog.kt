/*
 * Shows an image from a URL in a full-screen dialog with a transparent window background. A close
 * button dismisses the dialog. Glide starts loading the image as soon as the dialog is constructed
 * and puts the drawable into imgTouch when the load finishes.
 */
package com.app.youzhuang.views.dialogs

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.support.core.base.BaseDialog
import android.view.ViewGroup
import com.app.youzhuang.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.android.synthetic.main.dialog_touch_image.*

class TouchImageDialog(context: Context, imgUrl: String) : BaseDialog(context) {

    init {
        setContentView(R.layout.dialog_touch_image)
        // A transparent background together with a MATCH_PARENT layout lets the content fill the
        // screen without the default dialog frame.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The load is asynchronous, so the image may appear after the dialog is already showing;
        // Glide.with(context) ties the request to the lifecycle Glide finds for that context.
        Glide.with(context).load(imgUrl)
            .into(object : CustomTarget<Drawable>() {

                override fun onLoadCleared(placeholder: Drawable?) {}
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    imgTouch.setImageDrawable(resource)
                }
            })

        btnClose.setOnClickListener { dismiss() }
    }
}
