/*
 * Shows followers in a paged list with an avatar, nickname, skin-trouble text and a follow button
 * whose look follows the row's status. A click on the button is passed to the add or remove
 * callback with the row position. The owner is expected to call updateAddStatus or
 * updateDeleteStatus with that position once the change is done. Those methods flip status on the
 * stored item and rebind only that row, so the button restyles.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.models.Follower

import kotlinx.android.synthetic.main.item_follow.view.*

class FollowerAdapter(view: RecyclerView) : PageRecyclerAdapter<Follower>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    // Resolved on first use from the dependency container. The `!!` throws if AppCache was never
    // registered.
    val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }
    var onItemClickListener: ((Follower) -> Unit)? = null
    var onAddClickListener: ((Int, Follower) -> Unit)? = null
    var onRemoveClickListener: ((Int, Follower) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Follower>(viewGroup, R.layout.item_follow) {
        init {
            itemView.apply {
                setOnClickListener { item?.let { onItemClickListener?.invoke(it) } }
                // A status of 0 means not yet followed, so the click asks to add. Any other value
                // asks to remove.
                btFollow.setOnClickListener {
                    item?.let {
                        // adapterPosition is sent with the item so the owner can later pass it
                        // back to updateAddStatus or updateDeleteStatus.
                        if (it.status == 0) onAddClickListener?.invoke(adapterPosition, it)
                        else onRemoveClickListener?.invoke(adapterPosition, it)
                    }
                }
            }
        }

        override fun bind(item: Follower) {
            super.bind(item)
            itemView.apply {
                tvNickName.text = item.username
                val path = StringBuilder()
                // The URL is the host, then filePath, a slash, and the image name.
                path.append("https://api.cosmetics.example").append(item.filePath).append("/").append(item.image)
                ivAvatar.setAvatarUrl(path.toString(), R.drawable.ic_avatar_none)
                // This isFollow styling runs first and is then fully overwritten by the status
                // block below. The button's final background, color and text therefore depend only
                // on status.
                if (item.isFollow == 1){
                    btFollow.setBackgroundResource(R.drawable.button_stroke_bittersweet_radius_4)
                    btFollow.setTextColor(ContextCompat.getColor(context, R.color.bittersweet))
                    btFollow.text = context.getString(R.string.text_hang_up)
                }else{
                    btFollow.setBackgroundResource(R.drawable.button_bittersweet_radius_4)
                    btFollow.setTextColor(ContextCompat.getColor(context, R.color.white))
                    btFollow.text = context.getString(R.string.text_follow)
                }
                // Status 0 shows a bold "follow" button. Any other status shows a gray,
                // regular-weight "hang up" button.
                if (item.status == 0) {
                    btFollow.setBackgroundResource(R.drawable.bg_button_stroke_bittersweet)
                    btFollow.setTextColor(ContextCompat.getColor(containerView.context, R.color.bittersweet))
                    val notoSansBold = ResourcesCompat.getFont(containerView.context, R.font.notosanscjkkr_bold)
                    btFollow.text = containerView.context.getString(R.string.text_follow)
                    btFollow.typeface = notoSansBold
                } else {
                    btFollow.setBackgroundResource(R.drawable.bg_button_stroke_mercury)
                    btFollow.setTextColor(ContextCompat.getColor(containerView.context, R.color.gray))
                    val notoSansRegular = ResourcesCompat.getFont(containerView.context, R.font.notosanscjkkr_regular)
                    btFollow.typeface = notoSansRegular
                    btFollow.text = containerView.context.getString(R.string.text_hang_up)
                }
                // skinTrouble must be non-null or the `!!` throws during binding.
                tvSkinTrouble.text = appCache.getSkinTroubleString(item.skinTrouble!!)
            }
        }
    }
    fun updateAddStatus(pos: Int) {
        // Throws if pos is out of range of the loaded data. notifyItemChanged reruns bind so the
        // button shows status 1.
        items().data[pos].status = 1
        notifyItemChanged(pos)
    }

    fun updateDeleteStatus(pos: Int) {
        items().data[pos].status = 0
        notifyItemChanged(pos)
    }
}
