/*
 * Shows Reviewer items in a RecyclerView, each inflated from item_reviewer_home. Binding fills the
 * row with the avatar, nickname, an age/skin type/skin trouble line, content and formatted counts.
 * It also sets the row width so that about two rows span the screen, plus a fixed extra width. The
 * shared AppCache supplies the skin trouble label.
 */
package com.app.youzhuang.views.adapters

import android.app.Activity
import android.util.DisplayMetrics
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import android.support.core.base.RecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.support.core.di.DependenceContext
import com.app.youzhuang.R
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.formatNumber
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.SkinType
import kotlinx.android.synthetic.main.item_reviewer_home.view.*

class BestReviewerAdapter(view: RecyclerView) : RecyclerAdapter<Reviewer>(view) {
    // Resolved from DependenceContext on first access only, and that happens only when a reviewer
    // has a skin trouble value; the !! throws if AppCache is not registered.
    val appCache: AppCache by lazy {
        DependenceContext.sInstance.lookup(AppCache::class.java)!!.instance as AppCache
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ItemViewHolder(parent)

    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Reviewer>(viewGroup, R.layout.item_reviewer_home) {
        init {
            with(itemView) {

            }
        }

        override fun bind(item: Reviewer) {
            super.bind(item)
            with(itemView) {
                val metrics = DisplayMetrics()
                (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
                // The width is computed in float pixels; for example, with a 1080 px screen,
                // size_15 = 45, size_10 = 30 and size_51 = 153, it is (1080 − 75) / 2 + 153 =
                // 655.5.
                val width = (metrics.widthPixels - (context.resources.getDimension(R.dimen.size_15) + context.resources.getDimension(R.dimen.size_10))) / 2 + context.resources.getDimension(R.dimen.size_51)

                ivAvatar.setAvatarUrl("https://api.reviews.example${item.filePath}${item.image}", R.drawable.ic_avatar_none)
                tvNickName.text = item.username
                // A null or empty skinTrouble yields an empty string, so the detail line then ends
                // with "/ ".
                val strIssue: String = if (!item.skinTrouble.isNullOrEmpty()) {
                    appCache.getSkinTroubleFirst(item.skinTrouble!!)
                } else {
                    ""
                }

                val strDetail = "${context.getString(R.string.text_age_format).format(item.age)}/ ${SkinType.fromInt(item.skinType)?.nameSkin}/ $strIssue"
                tvDetailProfile.text = strDetail
                tvContent.text = item.content
                tvReviewNumber.text = formatNumber(item.numberReview)
                tvFavoriteNumber.text = formatNumber(item.numberFavorite)
                // toInt truncates, so a computed width of 655.5 becomes 655 px.
                main.layoutParams.width = width.toInt()
            }
        }

    }
}
