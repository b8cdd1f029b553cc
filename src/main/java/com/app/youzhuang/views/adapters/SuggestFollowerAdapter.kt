/*
 * Lists suggested users in pages, each with an avatar, nickname, intro and a follow button whose
 * look and action depend on isFollow. Only isFollow == 1 counts as followed: the button is then
 * outlined with bittersweet text, and a click goes to onRemoveClickListener. Any other value gives
 * a filled button with white text, and a click goes to onAddClickListener. Both callbacks receive
 * the adapter position and the follower. A tap elsewhere on the row sends only the follower to
 * onItemClickListener.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Follower

import kotlinx.android.synthetic.main.item_suggest_follow.view.*

class SuggestFollowerAdapter(view: RecyclerView) : PageRecyclerAdapter<Follower>(view, AppConst.Api.NUMBER_ITEM_PAGE) {

    var onAddClickListener: ((position: Int, follower: Follower) -> Unit)? = null
    var onRemoveClickListener: ((position: Int, follower: Follower) -> Unit)? = null
    var onItemClickListener: ((follower: Follower) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Follower>(viewGroup, R.layout.item_suggest_follow) {

        init {
            // item!! relies on the row having been bound before it is tapped.
            itemView.setOnClickListener { onItemClickListener?.invoke(item!!) }
            itemView.btFollow.setOnClickListener {
                val follower = item!!
                // A followed user gets unfollowed, any other gets followed
                if (follower.isFollow == 1) {
                    onRemoveClickListener?.invoke(adapterPosition, follower)
                } else {
                    onAddClickListener?.invoke(adapterPosition, follower)
                }
            }
        }

        override fun bind(item: Follower) {
            super.bind(item)
            itemView.tvNickName.text = item.username
            // Here the path and the image name are joined with a slash; for example, filePath /a
            // and image b.jpg end in /a/b.jpg.
            val imageUrl = "https://api.shop.example" + item.filePath + "/" + item.image

            itemView.ivAvatar.setImageUrl(imageUrl)
            // Both branches set the background, the text color and the text, so a recycled button
            // never keeps the other state's look.
            if (item.isFollow == 1) {
                itemView.btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                itemView.btFollow.setTextColor(ContextCompat.getColor(itemView.context, R.color.bittersweet))
                itemView.btFollow.text = itemView.context.getString(R.string.text_hang_up)
            } else {
                itemView.btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
                itemView.btFollow.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                itemView.btFollow.text = itemView.context.getString(R.string.text_follow)
            }
            itemView.tvProfile.text = item.intro
        }
    }
}
