/*
 * Shows pages of community lists in a ViewPager, each page holding its own RecyclerView filled
 * through a CommunityHomeAdapter. The constructor installs the pager as the ViewPager's adapter,
 * and assigning items refreshes it. Each page reports clicked entries through onItemClickListener.
 * Because getItemPosition answers POSITION_NONE, every refresh makes the ViewPager discard and
 * rebuild all pages instead of keeping old ones.
 */
package com.app.youzhuang.views.pager

import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import com.app.youzhuang.views.adapters.CommunityHomeAdapter

class CommunityPager(view: ViewPager) : BasePager() {

    var onItemClickListener: ((Community) -> Unit)? = null

    var items: List<ArrayList<Community>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        view.adapter = this
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<ArrayList<Community>> {
        return object : PagerHolder<ArrayList<Community>>(container, R.layout.layout_community) {

            var communityAdapter: CommunityHomeAdapter

            init {
                communityAdapter = CommunityHomeAdapter(itemView.findViewById<RecyclerView>(R.id.rvCommunity))
                // Consumes clicks on the page itself
                itemView.setOnClickListener { }
                // Reads onItemClickListener when the click happens, so a listener set after the
                // pages exist still receives clicks.
                communityAdapter.setOnItemClickListener { community ->
                    onItemClickListener?.invoke(community)
                }
            }

            override fun bind(item: ArrayList<Community>) {
                super.bind(item)
                communityAdapter.submit(item)
            }
        }
    }

    override fun getItem(position: Int): ArrayList<Community>? {
        // Throws if position is outside items; with null items it returns null, which matches a
        // count of zero.
        return items?.get(position)
    }

    override fun getCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }
}
