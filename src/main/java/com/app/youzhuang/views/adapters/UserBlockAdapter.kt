/*
 * Shows a list of users, each with nickname, avatar and profile text, and lets the caller act on
 * one through its unlock button. The button reports the row's current adapter position and its
 * User to onItemClickListener. That position suits removeItem, which drops the entry from the
 * backing list and notifies the RecyclerView so the row is animated out.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.User
import com.app.youzhuang.widgets.image.CircleImageView

class UserBlockAdapter(view: RecyclerView) : RecyclerAdapter<User>(view) {
    var onItemClickListener: ((Int, User) -> Unit)? = null

    val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    /**
     * pos must be a valid index into items. If items is null, nothing is removed but the removal
     * is still notified.
     */
    fun removeItem(pos: Int) {
        items?.removeAt(pos)
        notifyItemRemoved(pos)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<User>(viewGroup, R.layout.item_user_block) {

        init {
            itemView.apply {
                // Consume clicks on the row itself; only the unlock button acts
                setOnClickListener { }
                findViewById<Button>(R.id.btUnlock).setOnClickListener {
                    // adapterPosition is read at click time, so it stays correct after earlier
                    // removals have shifted the rows.
                    item?.let { onItemClickListener?.invoke(adapterPosition, it) }
                }
            }
        }

        override fun bind(item: User) {
            super.bind(item)
            itemView.apply {
                findViewById<TextView>(R.id.tvNickName).text = item.username
                // The avatar address joins the base host, headimg_path, a slash and headimg_file.
                // For example, path "/img" and file "a.png" give the host followed by
                // "/img/a.png".
                val url = "https://api.cosmetics.example" + item.headimg_path + "/" + item.headimg_file
                findViewById<CircleImageView>(R.id.ivAvatar).setAvatarUrl(
                    url,
                    R.drawable.ic_avatar_none
                )
                findViewById<TextView>(R.id.tvSkinTrouble).text = item.profile
            }
        }

    }
}
