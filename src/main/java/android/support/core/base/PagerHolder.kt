/*
 * Wraps one item view for a pager adapter, keeping the bound item and its position; the secondary
 * constructor inflates a layout sized by parent without attaching it.
 */
package android.support.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import kotlinx.android.extensions.LayoutContainer

open class PagerHolder<T : Any>(val itemView: View) : LayoutContainer {
    override val containerView: View
        get() = itemView

    constructor(parent: ViewGroup, layoutId: Int) : this(
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    )

    open fun bind(item: T) {
        this.item = item
    }

    open fun bind(item: T, payload: Any) {
        this.item = item
    }

    fun <V : View> findViewById(id: Int): V {
        return itemView.findViewById(id)
    }

    open fun onRecycled() {
    }

    var position: Int = 0

    /**
     * Set only by bind, so overrides must call super; reading it before any bind throws.
     */
    lateinit var item: T
        protected set
}
