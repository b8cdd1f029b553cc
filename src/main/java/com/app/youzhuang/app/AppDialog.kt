/*
 * Dialog base class that applies the app dialog style, clears the window background in both
 * constructors, calls requestFullScreen once created, and can turn on a slide animation through
 * isSlideShow.
 */
package com.app.youzhuang.app

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.core.base.BaseDialog
import androidx.fragment.app.Fragment
import com.app.youzhuang.R

open class AppDialog : BaseDialog {

    constructor(context: Context): super(context, R.style.AppDesign_Dialog) {
        // The transparent window background leaves all visible drawing to the dialog's own layout.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    constructor(fragment: Fragment): super(fragment, R.style.AppDesign_Dialog) {
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs after super.onCreate, so the base setup is in place before the full-screen
        // request.
        requestFullScreen()
    }

    var isSlideShow: Boolean = false
        set(value) {
            field = value
            // Only true sets the animation; setting false later leaves the slide animation already
            // on the window.
            if (isSlideShow) window!!.attributes.windowAnimations = R.style.AppDesign_DialogAnimation
        }
}
