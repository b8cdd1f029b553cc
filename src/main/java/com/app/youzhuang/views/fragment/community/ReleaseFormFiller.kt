/*
 * Copies the fragment's title, content, products, images and topics into the form when
 * communityForm.submit calls it on release; a null image list becomes an empty one.
 */
package com.app.youzhuang.views.fragment.community

import com.app.youzhuang.models.form.CommunityForm
import kotlinx.android.synthetic.main.fragment_create_community.*

internal class ReleaseFormFiller(private val fragment: CreateCommunityFragment) :
    (CommunityForm) -> Unit {
    override fun invoke(form: CommunityForm) {
        form.title = fragment.etTitle.text.toString()
        form.content = fragment.etContent.text.toString()
        form.productList = fragment.productAdapter.items().data
        form.images = fragment.imageAdapter.items ?: arrayListOf()
        form.topics = fragment.topicList
    }
}
