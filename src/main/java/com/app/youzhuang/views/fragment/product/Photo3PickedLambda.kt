/*
 * Photo slot 3 callback: shows its clear button, displays the picked file, and stores the path
 * under key 3.
 */
package com.app.youzhuang.views.fragment.product

import com.app.youzhuang.extensions.show
import kotlinx.android.synthetic.main.fragment_comment_product.*
import java.io.File

internal class Photo3PickedLambda(private val fragment: CommentProductFragment) : (String) -> Unit {

    override fun invoke(path: String) {
        fragment.btClear3.show()
        fragment.ivPhoto3.setImageFile(File(path))
        fragment.mImageList[3] = path
    }
}
