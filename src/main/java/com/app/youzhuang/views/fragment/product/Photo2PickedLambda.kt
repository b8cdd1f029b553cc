/*
 * Photo slot 2 callback: shows its clear button, displays the picked file, and stores the path
 * under key 2.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.fragment_comment_product.*
import java.io.File

internal class Photo2PickedLambda(private val fragment: CommentProductFragment) : (String) -> Unit {

    override fun invoke(path: String) {
        fragment.btClear2.show()
        fragment.ivPhoto2.setImageFile(File(path))
        fragment.mImageList[2] = path
    }
}
