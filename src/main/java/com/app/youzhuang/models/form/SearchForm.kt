package com.app.youzhuang.models.form

import android.support.core.helpers.Submitter

import java.io.Serializable

/**
 * One search request: the page (from 1), the typed text (sValue) or the chosen keyword, the
 * category code and the sort key (null for the default order); the community search sends the
 * typed text as searchs, or a keyword or topic (null when unused).
 */
class SearchForm(
    var page: Int = 1,
    var keyword: String? = "",
    var sValue: String = "",
    var category: String = "",
    var sort: String? = null,
    var searchs: String? = null,
    var topic: String? = null
) : Submitter<SearchForm>(), Serializable
