/*
 * Feeds a banner carousel with one full-size image per Event. The image is loaded through Glide
 * from a URL built out of the event's path fields. Each page is a bare ImageView created in code,
 * so no layout resource is inflated. The holder just keeps a typed reference to that view for
 * binding.
 */
package com.app.youzhuang.views.adapters

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.app.youzhuang.R
import com.app.youzhuang.models.Event
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerAdapter

class ImageAdapter(_context: Context, _list: List<Event>) :
    BannerAdapter<Event, ImageAdapter.BannerViewHolder>(_list) {


    /**
     * Kept so that Glide.with in onBindView is tied to the context passed in, not the view's own
     * context.
     */
    val context = _context
    val list = _list

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {
        val imageView = ImageView(parent.context)
        //注意，必须设置为match_parent
        imageView.layoutParams =
            ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        // CENTER_CROP fills the whole page and crops the overflow, so images of any aspect ratio
        // leave no empty bands.
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return BannerViewHolder(imageView)
    }

    override fun onBindView(holder: BannerViewHolder, data: Event, position: Int, size: Int) {
        // Plain concatenation adds no separators, so filePath and imageUrl must carry their own
        // slashes: filePath "/img/" plus imageUrl "a.jpg" gives the host followed by "/img/a.jpg".
        val url = "https://api.cosmetics.example" + data.filePath + data.imageUrl
        // no_image shows while the load runs and stays in place if it fails.
        Glide.with(context).load(url)
            .apply(
                RequestOptions()
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
            )
            .into(holder.imageView)

        holder.imageView.setOnClickListener { }
    }

    class BannerViewHolder(view: ImageView) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView
        init {
            imageView = view
        }
    }
}
