/*
 * Shows a paged list of top-level comments, each row holding a nested CReplyAdapter for that
 * comment's loaded replies. Taps on the row, like button and more button reach the caller through
 * nullable listener properties. Top-level events carry -1 as the reply index. On each bind, the
 * reply adapter's callbacks are rewired into those same listeners with the parent row's position
 * added, so one set of handlers serves both levels. The load-more row increments the comment's
 * page counter and leaves fetching to onLoadMoreClickListener. The page size comes from
 * AppConst.Api.NUMBER_ITEM_PAGE.
 */
package com.app.youzhuang.views.adapters

import android.support.core.base.PageRecyclerAdapter
import android.support.core.base.RecyclerHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.hide
import com.app.youzhuang.extensions.show
import com.app.youzhuang.models.Comment
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

class CCommentAdapter(view: RecyclerView) : PageRecyclerAdapter<Comment>(view, AppConst.Api.NUMBER_ITEM_PAGE) {
    /**
     * Callback shape is (row position, comment, reply index); a reply event passes the reply
     * itself with its position inside the nested list.
     */
    var onMoreClickListener: ((Int, Comment, Int) -> Unit)? = null
    var onReplyClickListener: ((Int, Comment, Int) -> Unit)? = null
    var onHeartClickListener: ((Int, Int, Int) -> Unit)? = null
    var onLoadMoreClickListener: ((Int, Comment) -> Unit)? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemViewHolder(parent)
    }
    inner class ItemViewHolder(viewGroup: ViewGroup) : RecyclerHolder<Comment>(viewGroup, R.layout.item_comment) {
        init {
            itemView.run {
                setOnClickListener {
                    // A tap on the row body targets the top-level comment, so the reply index is
                    // -1 as with the more button.
                    onReplyClickListener?.invoke(adapterPosition, getItem()!!, -1)
                }
                findViewById<ImageButton>(R.id.btMore).setOnClickListener {
                    // The third argument is the reply index; -1 marks the top-level comment itself.
                    onMoreClickListener?.invoke(adapterPosition, getItem()!!, -1)
                }
                findViewById<CustomToggleView>(R.id.btLike).setOnClickListener {
                    // (row, comment id, reply index); -1 marks a like on the top-level comment
                    // itself, since reply likes pass their reply position there.
                    onHeartClickListener?.invoke(adapterPosition, getItem()!!.comment_idx, -1)
                }


                findViewById<LinearLayout>(R.id.layoutMore).setOnClickListener(
                        object : View.OnClickListener {
                            override fun onClick(view: View) {
                                // Advance the reply page and keep the backing item in sync
                                getItem()!!.page++
                                val item= mItems[adapterPosition]
                                // Example: page 1 becomes 2 on the bound item, and 2 is written to
                                // the entry at this position in mItems before the listener runs,
                                // so both references read 2.
                                item.page=getItem()!!.page
                                onLoadMoreClickListener?.invoke(adapterPosition,getItem()!!)
                            }
                        }
                )
            }
        }
        /**
         * userName is not used for this row; it is handed to the reply adapter to mark replies
         * whose nickname matches.
         */
        override fun bind(item: Comment, userName: String) {
            super.bind(item)
            itemView.apply {
                // A fresh reply adapter is built over rvComment on every bind, so the reply
                // callbacks below must be set again each time.
                val adapter=CReplyAdapter(findViewById(R.id.rvComment))
                // The avatar address is a fixed base address followed by mem_FilePath and
                // mem_SaveFileNm, joined without any separator.
                val url="https://api.cosmetics.example"+item.mem_FilePath+item.mem_SaveFileNm
                findViewById<AppImageView>(R.id.ivAvatar).setImageUrl(url)
                findViewById<TextView>(R.id.tvComment).text=item.content
                findViewById<TextView>(R.id.tvDate).text=item.created_at
                findViewById<TextView>(R.id.tvNickName).text=item.mem_Nick
                findViewById<TextView>(R.id.tvLikeNumber).text=item.heart_cnt.toString()

                findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart==1)
                // The reply section applies only when comment_cnt is neither null nor 0; otherwise
                // the load-more row is hidden and no replies are submitted.
                if(item.comment_cnt!=null && item.comment_cnt!=0){
                    findViewById<LinearLayout>(R.id.layoutMore).show()
                    val total=item.comment_cnt?:0
                    // Number of replies not yet loaded
                    findViewById<TextView>(R.id.tvTotalReplies).text=
                            String.format(context.getString(R.string.text_total_replies_format),(item.comment_cnt?:0) - (item.comments?: arrayListOf()).size)
                    // Example: comment_cnt 7 with 5 replies loaded shows 2 and keeps the load-more
                    // row; once all 7 are loaded the row is hidden.
                    if(total==(item.comments?: arrayListOf()).size) {
                        findViewById<LinearLayout>(R.id.layoutMore).hide()
                    }
                    if((item.comments?: arrayListOf()).size>0){
                        findViewById<RecyclerView>(R.id.rvComment).show()
                    }
                    adapter.clear()
                    // Submits every loaded reply together with userName so the reply adapter can
                    // compare nicknames.
                    adapter.submit(item.comments,userName)
                }else{
                    findViewById<LinearLayout>(R.id.layoutMore).hide()
                }
                // The reply adapter reports (reply index, reply); this adds the parent row
                // position in front.
                adapter.onMoreClickListener={index,item ->
                    onMoreClickListener?.invoke(adapterPosition,item,index)
                }
                adapter.onReplyClickListener={index,item ->
                    onReplyClickListener?.invoke(adapterPosition,item,index)
                }
                // The reply adapter reports (reply index, reply comment id); the order is
                // rearranged to (row, id, index) to match the top-level like callback.
                adapter.onHeartClickListener={ index,id ->
                    onHeartClickListener?.invoke(adapterPosition, id, index)
                }

            }
        }
    }
    /**
     * Removes from the backing data and notifies only that position, so later rows shift up by one
     * without rebinding.
     */
    fun removeItem(pos: Int) {
        items().data.removeAt(pos)
        notifyItemRemoved(pos)
    }
}
