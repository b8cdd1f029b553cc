/*
 * Fills a SearchForm for a later page, reusing the fragment's current keyword and sort so paging
 * keeps the chosen order.
 */
package com.app.youzhuang.views.fragment.search

import com.app.youzhuang.models.form.SearchForm

internal class LoadMoreForm(
    private val fragment: SearchKeywordFragment,
    private val index: Int
) : (SearchForm) -> Unit {
    override fun invoke(form: SearchForm) {
        form.page = index
        form.keyword = fragment.mKeyword
        form.sort = fragment.mSort
    }
}
