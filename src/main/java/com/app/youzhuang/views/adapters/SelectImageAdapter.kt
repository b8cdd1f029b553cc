/*
 * Shows local image files, given as path strings, as square thumbnails loaded through Glide, each
 * with a clear button. The clear button only sends its current adapter position to
 * onClearClickListener. removeItem deletes an entry and notifies RecyclerView so that the row
 * animates out.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.utils.FileUtil
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_select_image.view.*

import java.io.File

class SelectImageAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    var onClearClickListener: ((pos: Int) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return CardHolder(parent)
    }

    /**
     * pos must be a valid index into items, or removeAt throws.
     */
    fun removeItem(pos: Int) {
        items?.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class CardHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_select_image) {

        init {
            itemView.setOnClickListener { }
            // adapterPosition is read when the click happens, so it already accounts for earlier
            // removals; it is NO_POSITION (-1) while the holder is detached.
            itemView.ivClear.setOnClickListener { onClearClickListener?.invoke(adapterPosition) }
        }

        override fun bind(item: String) {
            super.bind(item)
            val f = File(item)
            Glide.with(itemView.context)
                    .load(f)
                    .apply(FileUtil.getSquareRequestOptions(true))
                    .thumbnail(0.5f)
                    .into(itemView.ivImage)
        }
    }
}
