/*
 * A BaseAdapter over its own list of community posts. Each post is bound into item_community with
 * a cover, title, avatar, nickname and heart count. Taps on the row, the heart, and the avatar or
 * nickname go to three separate optional listeners. clear redraws at once, but addAll does not, so
 * after addAll the caller must call notifyDataSetChanged for new posts to appear.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.app.youzhuang.R
import com.app.youzhuang.models.Community
import com.app.youzhuang.widgets.CustomToggleView
import com.app.youzhuang.widgets.image.AppImageView

/**
 * Posts of a staggered grid: cover, title, writer and hearts. Item clicks report the post's idx,
 * heart clicks the row and the post's idx.
 */
class CommunityAdapter(private val context: Context) : BaseAdapter() {

    private val items = arrayListOf<Community>()
    private var onItemClickListener: ((Int) -> Unit)? = null
    private var onHeartClickListener: ((Int, Int) -> Unit)? = null
    private var onUserClickListener: ((Community) -> Unit)? = null

    fun setOnItemClickListener(function: (Int) -> Unit) {
        onItemClickListener = function
    }

    fun setOnHeartClickListener(function: (Int, Int) -> Unit) {
        onHeartClickListener = function
    }

    fun setOnUserClickListener(function: (Community) -> Unit) {
        onUserClickListener = function
    }

    fun clear() {
        items.clear()
        notifyDataSetChanged()
    }

    fun addAll(list: List<Community>) {
        items.addAll(list)
    }

    fun removeItemById(idx: Int) {
        // removeAll returns true only when some post had this idx, so the list redraws only on a
        // real removal. Every post sharing that idx is dropped.
        if (items.removeAll { it.idx == idx }) notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int) = items[position].idx.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled view is reused as it is. Every field and listener below is set again on each
        // call, so nothing from the post it showed before is left behind.
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_community, parent, false)
        val item = items[position]
        // The cover URL is the fixed host, then file_path, "/" and the first file name. For
        // example, file_path "/up" and file "a.jpg" end in "/up/a.jpg". A post with no files gives
        // null, which shows the no_image placeholder.
        val cover = item.files?.firstOrNull()?.let { "https://api.cosmetics.example" + item.file_path + "/" + it }
        view.findViewById<AppImageView>(R.id.ivCover).setImageUrlHolder(cover, R.drawable.no_image)
        view.findViewById<TextView>(R.id.tvTitle).text = item.title
        view.findViewById<AppImageView>(R.id.ivAvatar)
            .setImageUrl("https://api.cosmetics.example" + item.mem_FilePath + item.mem_SaveFileNm)
        view.findViewById<TextView>(R.id.tvNickName).text = item.mem_Nick
        view.findViewById<TextView>(R.id.tvFavoriteNumber).text = item.heart_cnt ?: "0"
        view.findViewById<CustomToggleView>(R.id.btLike).setSelector(item.is_heart)
        view.setOnClickListener { onItemClickListener?.invoke(item.idx) }
        // The position is the one captured when this view was bound. It is passed along with idx
        // so the caller can update that row.
        view.findViewById<CustomToggleView>(R.id.btLike).setOnClickListener { onHeartClickListener?.invoke(position, item.idx) }
        // One listener is shared by the avatar and the nickname, and it hands over the whole post
        // instead of only its idx.
        val userClick = View.OnClickListener { onUserClickListener?.invoke(item) }
        view.findViewById<View>(R.id.ivAvatar).setOnClickListener(userClick)
        view.findViewById<View>(R.id.tvNickName).setOnClickListener(userClick)
        return view
    }
}
