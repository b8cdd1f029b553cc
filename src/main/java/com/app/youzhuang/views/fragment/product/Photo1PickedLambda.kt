/*
 * Photo slot 1 callback: shows its clear button, displays the picked file, and stores the path
 * under key 1.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.fragment_comment_product.*
import java.io.File

internal class Photo1PickedLambda(private val fragment: CommentProductFragment) : (String) -> Unit {

    override fun invoke(path: String) {
        fragment.btClear1.show()
        fragment.ivPhoto1.setImageFile(File(path))
        fragment.mImageList[1] = path
    }
}
