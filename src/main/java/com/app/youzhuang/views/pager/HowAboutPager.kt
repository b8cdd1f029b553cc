/*
 * Shows pages of product lists in a ViewPager, each page a RecyclerView driven by a
 * NewProductAdapter and given a divider decoration when bound. Setting items refreshes the pager,
 * and since getItemPosition answers POSITION_NONE, the ViewPager rebuilds every page on each
 * refresh. Product clicks are relayed as an Int through onItemClickListener, which is read when
 * the click happens.
 */
package com.app.youzhuang.views.pager

import android.support.core.base.BasePager
import android.support.core.base.PagerHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.app.youzhuang.R
import com.app.youzhuang.models.Product
import com.app.youzhuang.views.adapters.NewProductAdapter
import com.app.youzhuang.widgets.DividerItemDecorator

class HowAboutPager(view: ViewPager) : BasePager() {

    var onItemClickListener: ((Int) -> Unit)? = null

    var items: List<ArrayList<Product>>? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    init {
        view.adapter = this
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PagerHolder<ArrayList<Product>> {
        return object : PagerHolder<ArrayList<Product>>(container, R.layout.item_how_about) {

            var newProductAdapter: NewProductAdapter

            init {
                newProductAdapter = NewProductAdapter(itemView.findViewById<RecyclerView>(R.id.rvHowAboutProduct))
                // Consumes clicks on the page itself
                itemView.setOnClickListener { }
                // Passes on the Int exactly as the product adapter reports it; the page adds
                // nothing for its own position in the pager.
                newProductAdapter.onItemClickListener = { onItemClickListener?.invoke(it) }
            }

            override fun bind(item: ArrayList<Product>) {
                super.bind(item)
                newProductAdapter.submit(item)
                // The !! makes binding throw if the divider drawable cannot be resolved from the
                // page's context.
                val dividerItem = DividerItemDecorator(ContextCompat.getDrawable(itemView.context, R.drawable.divider)!!)
                itemView.findViewById<RecyclerView>(R.id.rvHowAboutProduct).addItemDecoration(dividerItem)
            }
        }
    }

    override fun getItem(position: Int): ArrayList<Product>? {
        return items?.get(position)
    }

    override fun getCount(): Int {
        // A null items list counts as zero pages.
        return items?.size ?: 0
    }

    override fun getItemPosition(obj: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

}
