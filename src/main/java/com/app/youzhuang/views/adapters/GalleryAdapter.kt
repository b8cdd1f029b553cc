/*
 * Lists image file paths as square thumbnails and lets the user pick up to nine. Each pick shows a
 * badge with its order. imageSelect holds the picks in click order, and bind reads it to number
 * each tile. Every change to the picks rebinds the whole list, because removing one pick renumbers
 * all later ones.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.utils.FileUtil
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.item_gallery.view.*

import java.io.File

class GalleryAdapter(view : RecyclerView) : RecyclerAdapter<String>(view) {

    /**
     * Order matters, because a path's badge number is its index here plus one.
     */
    val imageSelect = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CardHolder(parent)

    var onClickListener: ((String) -> Unit)? = null

    inner class CardHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_gallery) {
        init {
            itemView.setOnClickListener {
                // The limit only blocks new selections; selected images can still be deselected
                if (imageSelect.size == 9 && !imageSelect.contains(item)) {
                    Toast.makeText(itemView.context, "A maximum of 9 pictures", Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                if (imageSelect.contains(item)) {
                    imageSelect.remove(item)
                } else {
                    imageSelect.add(item!!)
                }
                // Full refresh is needed because badges shift. For example, with picks [a, b, c],
                // deselecting a makes b show 1 and c show 2.
                notifyDataSetChanged()
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.apply {
                // Each item is treated as a local file path.
                val imageSource: Any = File(item)
                Glide.with(context)
                    .load(imageSource)
                    .apply(FileUtil.getSquareRequestOptions(isCenterCrop = true))
                    .thumbnail(0.5f)
                    .into(ivImage)

                tvNumber.apply {
                    text = if (imageSelect.contains(item)) {
                            (imageSelect.indexOf(item) + 1).toString()
                        } else {
                            ""
                    }
                    setBackgroundResource(if (imageSelect.contains(item)) {
                            R.drawable.circle_bittersweet
                        } else {
                            R.drawable.circle_stroke_white
                    })
                }
            }
        }
    }

    fun addImageSelect(images : ArrayList<String>)
    {
        // Appends without checking for duplicates or the nine-pick limit.
        imageSelect.addAll(images)
        notifyDataSetChanged()
    }

    fun removeItem(pos : Int)
    {
        // Removes only from the item list. A picked path stays in imageSelect.
        items?.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
