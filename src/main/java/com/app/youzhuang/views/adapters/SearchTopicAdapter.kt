/*
 * Shows search topics as rows with a leading hash sign, and shows a check icon on each row whose
 * topic is in mTopicSelectedList. A click sends the topic and its flipped selection state to
 * onItemClickListener. The adapter never changes the list itself, so the mark only changes when
 * the list is updated and the row is bound again.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.show

import kotlinx.android.synthetic.main.item_search_topic.view.*

class SearchTopicAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {

    var onItemClickListener: ((String, Boolean) -> Unit)? = null

    // Lookups use string equality, so duplicate entries do not change whether a row is marked.
    val mTopicSelectedList = ArrayList<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_search_topic) {

        init {
            itemView.setOnClickListener {
                val topic = item ?: return@setOnClickListener
                // Reports the topic together with the selection state it should switch to
                onItemClickListener?.invoke(topic, !mTopicSelectedList.contains(topic))
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.tvTopic.text = "#$item"
            val isVisible = mTopicSelectedList.contains(item)
            isVisible.show(itemView.ivSelected)
        }
    }
}
