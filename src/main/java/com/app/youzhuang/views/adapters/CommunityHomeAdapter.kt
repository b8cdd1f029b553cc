package com.app.youzhuang.views.adapters

import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.extensions.setAvatarUser
import com.app.youzhuang.models.Community
import kotlinx.android.synthetic.main.item_community_home.view.*

/**
 * The community posts of one home page: cover, title, writer and likes.
 */
class CommunityHomeAdapter(view: RecyclerView) : RecyclerAdapter<Community>(view) {

    // Only one listener is kept; a later call replaces the earlier one.
    private var onItemClickListener: ((Community) -> Unit)? = null

    fun setOnItemClickListener(function: (Community) -> Unit) {
        onItemClickListener = function
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }

    inner class ItemViewHolder(viewGroup: ViewGroup) :
        RecyclerHolder<Community>(viewGroup, R.layout.item_community_home) {

        init {
            // The item is read at click time, so a recycled holder reports the post it shows now.
            itemView.setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
        }

        override fun bind(item: Community) {
            super.bind(item)
            itemView.apply {
                // The cover is the post's first image; a post without one shows the holder.
                val cover = item.files?.firstOrNull()?.let { "https://api.cosmetics.example" + item.file_path + it }
                // no_image also stays when the URL cannot be loaded.
                ivCover.setImageUrlHolder(cover, R.drawable.no_image)
                tvTitle.text = item.title
                // The avatar URL is the writer's folder and file name joined with no separator.
                ivAvatar.setAvatarUser("https://api.cosmetics.example" + item.mem_FilePath + item.mem_SaveFileNm)
                tvNickName.text = item.mem_Nick
                // A missing like count shows as "0".
                tvFavoriteNumber.text = item.heart_cnt ?: "0"
            }
        }
    }
}
