/*
 * Binds a paged list of PointDetail records into item_record_point rows showing a date, a signed
 * point amount and a details text; tapping a row passes its PointDetail to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.PointDetail
import kotlinx.android.synthetic.main.item_record_point.view.*

class RecordPointAdapter(view: RecyclerView) :
    PageRecyclerAdapter<PointDetail>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var onItemClickListener: ((PointDetail) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<PointDetail>(viewGroup, R.layout.item_record_point) {

        init {
            itemView.setOnClickListener {
                onItemClickListener?.invoke(item!!)
            }
        }

        override fun bind(item: PointDetail) {
            super.bind(item)
            with(itemView) {
                tvDate.text = item.pl_RegDt
                // A pl_Type of "sa" yields a '+' prefix and any other value a '-' prefix; for
                // example type "sa" with pl_Point 1500 shows "+", then formatNumber(1500), then
                // "P".
                tvScore.text =
                    "${if (item.pl_Type == "sa") '+' else '-'}${item.pl_Point.formatNumber()}P"
                tvDetail.text = item.pl_Details
            }
        }
    }
}
