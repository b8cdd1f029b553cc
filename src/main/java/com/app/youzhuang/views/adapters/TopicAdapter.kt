/*
 * Renders a list of topic strings as selectable chips and highlights one of them. Each holder
 * writes its topic into tvKeyword and styles it by comparing the topic with topicSelected. Clicks
 * pass the topic string to onItemClickListener without changing topicSelected, so the highlight
 * follows whatever value is assigned to that field.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R

class TopicAdapter(view: RecyclerView) : RecyclerAdapter<String>(view) {
    var onItemClickListener: ((String) -> Unit)? = null
    var topicSelected: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<String>(viewGroup, R.layout.item_keyword) {

        init {
            itemView.setOnClickListener {
                item?.let { onItemClickListener?.invoke(it) }
            }
        }

        override fun bind(item: String) {
            super.bind(item)
            itemView.apply {
                findViewById<TextView>(R.id.tvKeyword).text = item
                // While no topic is chosen, whichever item is bound first becomes the selection,
                // so one chip is highlighted from the start. For example, if items [a, b] are
                // bound in that order, a is selected.
                if (topicSelected.isEmpty()) {
                    topicSelected = item
                }
                // Every bind sets both the background and the text colour, so a recycled holder
                // never keeps the styling of the topic it showed before.
                if (topicSelected != item) {
                    findViewById<TextView>(R.id.tvKeyword).setBackgroundResource(R.drawable.radio_button_default)
                    findViewById<TextView>(R.id.tvKeyword).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.mineShaft
                        )
                    )
                } else {
                    findViewById<TextView>(R.id.tvKeyword).setBackgroundResource(R.drawable.radio_button_selected)
                    findViewById<TextView>(R.id.tvKeyword).setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.bittersweet
                        )
                    )
                }
            }
        }

    }
}
