/*
 * Shows a list of categories, each with an icon and its name. A tap passes the bound Category to
 * onItemClickListener. The icon is chosen by an exact match on cateoneName against a fixed set of
 * names. Any name outside that set, including an empty one, falls back to the same icon as the
 * first entry.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Category

class CategoryAdapter(view: RecyclerView) : RecyclerAdapter<Category>(view) {
    var onItemClickListener: ((Category) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Category>(viewGroup, R.layout.item_category) {
        init {
            // getItem()!! assumes the holder has been bound before it can be tapped; a null item
            // would throw here.
            itemView.setOnClickListener {
                onItemClickListener?.invoke(getItem()!!)
            }
        }
        override fun bind(item: Category) {
            super.bind(item)
            itemView.apply {
                // Matching is case- and whitespace-exact, so a name with extra spaces takes the
                // else branch and shows ic_mianmo.
                val iconRes=when(item.cateoneName){
                    "面膜"->R.drawable.ic_mianmo
                    "精华"->R.drawable.ic_jinghua
                    "防晒"->R.drawable.ic_fangshai
                    "身体"->R.drawable.ic_shenti
                    "眼霜"->R.drawable.ic_yanshuang
                    "底妆"->R.drawable.ic_dizhuang
                    "彩妆"->R.drawable.ic_caizhuang
                    "卸妆"->R.drawable.ic_xiezhuang
                    "洗护"->R.drawable.ic_xihu
                    "乳霜"->R.drawable.ic_rushuang
                    "洁面"->R.drawable.ic_jiemian
                    "化妆水"->R.drawable.ic_huazhuangshui
                    "其他"->R.drawable.ic_qita
                    else -> R.drawable.ic_mianmo
                }
                findViewById<ImageView>(R.id.ivIcon).setImageResource(iconRes)
                // The label shows cateoneName as is, even when the icon came from the fallback
                // branch.
                findViewById<TextView>(R.id.tvCategory).text=item.cateoneName
            }
        }
    }
}
