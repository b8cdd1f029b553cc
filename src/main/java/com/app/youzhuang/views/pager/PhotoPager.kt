/*
 * Shows a swipeable gallery in a ViewPager, one page per string in items, each loaded into an
 * AppImageView with Coil. Setting items refreshes the pager, and POSITION_NONE from
 * getItemPosition makes every refresh rebuild all pages.
 */
package com.app.youzhuang.views.pager

import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import coil.load
import com.app.youzhuang.R
import com.app.youzhuang.widgets.image.AppImageView

class PhotoPager(view: ViewPager) : BasePager() {

    var onItemClickListener: ((String) -> Unit)? = null

    var items: List<String>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        view.adapter = this
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<String> {
        return object : PagerHolder<String>(container, R.layout.item_image) {
            init {
                // Hands the bound page's string to onItemClickListener, which is looked up when
                // the tap happens.
                itemView.setOnClickListener { onItemClickListener?.invoke(item) }
            }

            override fun bind(item: String) {
                super.bind(item)
                val image = itemView.findViewById<AppImageView>(R.id.ivImage)
                // The same no_image drawable covers both the wait while loading and a failed load,
                // so a string that cannot be loaded leaves a placeholder instead of an empty view.
                image.load(item) {
                    placeholder(R.drawable.no_image)
                    error(R.drawable.no_image)
                }
            }
        }
    }

    override fun getItem(position: Int): String? {
        return items?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
