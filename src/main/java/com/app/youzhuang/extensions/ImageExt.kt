/*
 * Loads an image into a circular image view through Glide, showing a fixed drawable while loading
 * and when the load fails. Notification avatars fall back to a bell icon and user avatars to a
 * blank avatar. The user version accepts either a string URL or a content Uri.
 */
package com.app.youzhuang.extensions

import android.net.Uri
import com.app.youzhuang.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import de.hdodenhof.circleimageview.CircleImageView

fun CircleImageView.setAvatarNoti(url: String?) {
    Glide.with(context)
            .load(url)
            .apply(
                    RequestOptions()
                            .placeholder(R.drawable.ic_mypage_bell)
                            .error(R.drawable.ic_mypage_bell)
            )
            .into(this)
}

fun CircleImageView.setAvatarUser(url: String?) {
    Glide.with(context)
        .load(url)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.ic_avatar_none)
                .error(R.drawable.ic_avatar_none)
        )
        .into(this)
}

fun CircleImageView.setAvatarUser(uri: Uri?) {
    Glide.with(context)
        .load(uri)
        .apply(
            RequestOptions()
                .placeholder(R.drawable.ic_avatar_none)
                .error(R.drawable.ic_avatar_none)
        )
        .into(this)
}
