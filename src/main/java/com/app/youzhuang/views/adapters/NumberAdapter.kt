/*
 * Draws question numbers in three styles: the current question highlighted, answered questions
 * marked with a check, and the rest plain. The caller sets currentQuestion and positionQuestion
 * and must then rebind rows, because these plain fields trigger no redraw. A tap hands the row's
 * Int value, not its position, to onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.formatString
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show

class NumberAdapter(view: RecyclerView) : RecyclerAdapter<Int>(view) {
    var onItemClickListener: ((Int) -> Unit)? = null
    /**
     * Compared with adapterPosition, so it holds a 0-based row index rather than the number shown
     * in the row.
     */
    var currentQuestion = 0
    /**
     * Row indexes counted as answered; the linked set ignores duplicates and keeps insertion
     * order.
     */
    var positionQuestion = linkedSetOf<Int>()

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Int>(viewGroup, R.layout.item_number) {
        init {
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: Int) {
            super.bind(item)
            itemView.findViewById<TextView>(R.id.tvNumber).text = item.formatString()
            // Every branch sets the background, the text color and the check mark visibility,
            // because a recycled view still carries the previous row's style. Example:
            // currentQuestion 2 and positionQuestion {0, 1} put checks on rows 0 and 1, the
            // highlight on row 2 and the plain style on row 3 onward.
            if (currentQuestion != adapterPosition) {
                if (positionQuestion.contains(adapterPosition)) {
                    // The check mark on the plain style, so a cell that was current loses its highlight.
                    itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.bg_button_choose_skin_default)
                    itemView.findViewById<TextView>(R.id.tvNumber).setTextColor(ContextCompat.getColor(itemView.context, R.color.mineShaft))
                    itemView.findViewById<ImageView>(R.id.ivTested).show()
                } else  {
                    itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.bg_button_choose_skin_default)
                    itemView.findViewById<TextView>(R.id.tvNumber).setTextColor(ContextCompat.getColor(itemView.context, R.color.mineShaft))
                    itemView.findViewById<ImageView>(R.id.ivTested).hide()
                }
            } else {
                // The current row hides the check mark even when its index is also in
                // positionQuestion.
                itemView.findViewById<ImageView>(R.id.ivTested).hide()
                itemView.findViewById<TextView>(R.id.tvNumber).setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                itemView.findViewById<TextView>(R.id.tvNumber).setTextColor(ContextCompat.getColor(itemView.context, R.color.bittersweet))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
