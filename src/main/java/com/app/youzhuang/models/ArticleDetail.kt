/*
 * Wraps one Article in info, which stays null until it is assigned.
 */
package com.app.youzhuang.models

class ArticleDetail {
    var info: Article? = null
}
