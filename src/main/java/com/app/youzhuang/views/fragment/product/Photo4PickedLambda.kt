/*
 * Photo slot 4 callback: shows its clear button, displays the picked file, and stores the path
 * under key 4.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.fragment_comment_product.*
import java.io.File

internal class Photo4PickedLambda(private val fragment: CommentProductFragment) : (String) -> Unit {

    override fun invoke(path: String) {
        fragment.btClear4.show()
        fragment.ivPhoto4.setImageFile(File(path))
        fragment.mImageList[4] = path
    }
}
