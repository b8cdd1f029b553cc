/*
 * Supplies the youth banner carousel with pages built from a fixed list of Banner. Each page is a
 * full-size ImageView created in code. It shows either a local drawable resource or a network
 * image loaded with Glide. Tapping a page passes its Banner to onItemClickListener. isSmall only
 * switches the scale type to CENTER_CROP. context must be non-null whenever any banner has to load
 * from the network.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.app.youzhuang.R
import com.app.youzhuang.models.Banner
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class BannerSmallAdapter(
    val context: Context?,
    val list: List<Banner>,
    val isSmall: Boolean = false
) : BannerAdapter<Banner, BannerSmallAdapter.BannerViewHolder>(list) {

    var onItemClickListener: ((item: Banner) -> Unit)? = null

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val imageView = ImageView(parent.context)
        imageView.layoutParams = lp
        // Without isSmall, the ImageView keeps its default FIT_CENTER scaling.
        if (isSmall) {
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Banner, position: Int, size: Int) {
        // The listener is replaced on every bind so it captures this page's Banner.
        holder.imageView.setOnClickListener {
            onItemClickListener?.invoke(data)
        }
        // A non-zero imageLocal is used as a drawable resource id; 0 means load from filePath and
        // image instead.
        if (data.imageLocal != 0) {
            holder.imageView.setImageResource(data.imageLocal)
        } else {
            val options = RequestOptions()
                .placeholder(R.drawable.no_image)
                .error(R.drawable.no_image)
            // filePath must end with "/", e.g. "img/2/" + "a.png".
            val url = "https://api.shop-service.example/${data.filePath}${data.image}"
            // context!! throws when context is null; no_image is shown while loading and on
            // failure.
            Glide.with(context!!).load(url).apply(options).into(holder.imageView)
        }
    }

    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        /**
         * Holds the root view with the ImageView type, so binding needs no cast.
         */
        var imageView: ImageView = view
    }
}
