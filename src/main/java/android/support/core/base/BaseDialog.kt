/*
 * A dialog base that can be built from a fragment and can size its window to full width or to full
 * screen.
 */
package android.support.core.base

import android.app.Dialog
import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment

open class BaseDialog(context: Context, themeResId: Int = 0) : Dialog(context, themeResId) {

    /**
     * requireContext throws if the fragment is not attached yet.
     */
    constructor(fragment: Fragment, themeResId: Int) : this(fragment.requireContext(), themeResId)

    fun requestWidthMatchParent() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun requestFullScreen() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
