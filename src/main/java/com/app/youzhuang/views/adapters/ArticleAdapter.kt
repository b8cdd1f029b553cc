/*
 * Shows Article rows (item_article) in a paged list, binding the cover image, title, text, read
 * count and comment count. A tap on a row hands the bound Article to onItemClickListener. The
 * click listener is set once per holder and reads the item only when the tap happens.
 */
package com.app.youzhuang.views.adapters

import android.annotation.SuppressLint
import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Article
import kotlinx.android.synthetic.main.item_article.view.*

class ArticleAdapter(view: RecyclerView) : PageRecyclerAdapter<Article>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var onItemClickListener: ((item: Article) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Article>(viewGroup, R.layout.item_article) {
        init {
            itemView.setOnClickListener {
                val article = this.getItem()
                // article!! throws if the holder has no bound item.
                onItemClickListener?.invoke(article!!)
            }
        }

        @SuppressLint("SetTextI18n")
        override fun bind(item: Article) {
            super.bind(item)
            itemView.apply {
                val url =
                    "https://api.shop-service.example/storage/${item.art_coverImgPath}/${item.art_coverImgFileName}"
                ivCover.setImageUrl(url)
                tvTitle.text = item.art_title
                tvContent.text = item.art_contentTxt
                // A null count shows as "0".
                tvViewNumber.text = (item.art_readed_cnt ?: 0).toString()
                tvReviewNumber.text = (item.art_comment_cnt ?: 0).toString()
                // Both buttons are disabled on every bind, so they only display counts and do not
                // act as controls.
                btView.isEnabled = false
                btComment.isEnabled = false
            }
        }
    }
}
