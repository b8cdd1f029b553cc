/*
 * A whole-list recycler adapter and its holder. The adapter attaches itself to the view when it is
 * built and keeps a copy of each submitted list. It binds each row through RecyclerHolder.bind,
 * which stores the item for the holder to read.
 */
package android.support.core.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

open class RecyclerHolder<T : Any>(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {
    override val containerView: View get() = itemView

    constructor(parent: ViewGroup, layoutId: Int) : this(
        LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    )

    private var mItem: T? = null

    /**
     * The JvmName keeps this getter from clashing on the JVM with the getItem() function below it.
     */
    val item: T? @JvmName("itemValue") get() = mItem

    fun getItem(): T? = mItem

    open fun bind(item: T) {
        mItem = item
    }

    /** Binds a row that also needs the signed-in user's name (or "none"). */
    open fun bind(item: T, userName: String) = bind(item)
}

/**
 * Binds a list given whole; it attaches itself to the view.
 */
abstract class RecyclerAdapter<T : Any>(val view: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var items: MutableList<T>? = null
        private set

    init {
        view.adapter = this
    }

    open fun submit(items: List<T>?) {
        // The list is copied, so later changes to the caller's list don't reach the adapter. A
        // null list leaves the count at zero.
        this.items = items?.toMutableList()
        notifyDataSetChanged()
    }

    fun submitList(items: List<T>?) = submit(items)

    fun clear() = submit(null)

    override fun getItemCount() = items?.size ?: 0

    /**
     * Holders of other types are skipped. items is not null whenever a row is bound, because the
     * count is zero otherwise.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as? RecyclerHolder<T>)?.bind(items!![position])
    }
}
