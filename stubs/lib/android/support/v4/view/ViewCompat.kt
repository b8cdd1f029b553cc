// Stand-in for the old support-v4 library (not served here), which com.etsy.android.grid's
// StaggeredGridView calls: the members it uses, handed to androidx.
package android.support.v4.view

import android.view.MotionEvent
import android.view.View

object ViewCompat {
    @JvmStatic
    fun hasTransientState(view: View): Boolean = androidx.core.view.ViewCompat.hasTransientState(view)

    @JvmStatic
    fun postOnAnimation(view: View, action: Runnable) = androidx.core.view.ViewCompat.postOnAnimation(view, action)
}

object MotionEventCompat {
    @JvmStatic
    fun findPointerIndex(event: MotionEvent, pointerId: Int): Int = event.findPointerIndex(pointerId)

    @JvmStatic
    fun getPointerId(event: MotionEvent, pointerIndex: Int): Int = event.getPointerId(pointerIndex)

    @JvmStatic
    fun getY(event: MotionEvent, pointerIndex: Int): Float = event.getY(pointerIndex)
}
