/*
 * Shows a paged list of notifications, each row filled from one NotificationModel with a title,
 * body, date, type label and a server image. PageRecyclerAdapter pages by
 * AppConst.Api.NUMBER_ITEM_PAGE, ItemViewHolder builds every row, and row taps go to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.getDateFromString
import com.app.youzhuang.extensions.setAvatarNoti
import com.app.youzhuang.models.NotificationModel
import kotlinx.android.synthetic.main.item_noti.view.*

class NotificationAdapter(view: RecyclerView) : PageRecyclerAdapter<NotificationModel>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    var onItemClickListener: ((NotificationModel) -> Unit)? = null

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<NotificationModel>(viewGroup, R.layout.item_noti) {
        init {
            // Reads item at tap time, so a recycled holder reports the notification it now shows;
            // before the first bind the tap does nothing.
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: NotificationModel) {
            super.bind(item)
            itemView.apply {
                tvTitle.text = item.title
                tvContent.text = item.content

                // One URL, the fixed base followed by filePath then cover, feeds both the avatar
                // and the cover image.
                val url = "https://api.shop.example/${item.filePath}${item.cover}"
                ivAvatar.setAvatarNoti(url)
                ivCover.loadImageResize(url, ivCover.layoutParams.width)
                tvDate.text = item.regDt.getDateFromString()
                // Types 1, 2 and 3 get their own labels; any other value, such as 0 or 7, falls to
                // the last label.
                tvType.text = when(item.type) {
                    1 -> "팔로우"
                    2 -> "이벤트"
                    3 -> "뷰티컨텐츠"
                    else -> "앱공지"
                }

                setOnClickListener { onItemClickListener?.invoke(item) }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
}
