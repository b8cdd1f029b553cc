/*
 * Handles the save dialog's answer: when confirmed, it fills communityFormRelease with the same
 * fields as ReleaseFormFiller and submits it; when declined, it leaves the screen without saving.
 */
package com.app.youzhuang.views.fragment.community

import com.app.youzhuang.extensions.navigateUp
import kotlinx.android.synthetic.main.fragment_create_community.*

internal class SaveResultHandler(private val fragment: CreateCommunityFragment) :
    (Boolean) -> Unit {
    override fun invoke(confirmed: Boolean) {
        if (confirmed) {
            fragment.viewModel.communityFormRelease.submit {
                title = fragment.etTitle.text.toString()
                content = fragment.etContent.text.toString()
                productList = fragment.productAdapter.items().data
                images = fragment.imageAdapter.items ?: arrayListOf()
                topics = fragment.topicList
            }
        } else {
            fragment.navigateUp()
        }
    }
}
