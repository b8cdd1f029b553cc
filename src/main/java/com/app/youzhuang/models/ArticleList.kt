/*
 * Pairs a list of Article items with an index; both stay null until assigned.
 */
package com.app.youzhuang.models

class ArticleList {
    var list: List<Article>? = null
    var last_store_idx: Int? = null
}
