/*
 * Fills a SearchForm from the fragment's current mPage and arg, sending the text as keyword or as
 * topic.
 */
package com.app.youzhuang.views.fragment.community

import com.app.youzhuang.models.form.SearchForm

internal class SearchTopicRefreshForm(private val fragment: SearchTopicFragment) : (SearchForm) -> Unit {
    override fun invoke(form: SearchForm) {
        form.page = fragment.mPage
        form.keyword = if (fragment.arg.first) fragment.arg.second else null
        form.topic = if (!fragment.arg.first) fragment.arg.second else null
    }
}
