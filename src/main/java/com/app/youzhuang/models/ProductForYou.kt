/*
 * Groups three SortModel results, any of which may stay null.
 */
package com.app.youzhuang.models

class ProductForYou {
    var lows: SortModel? = null
    var highs: SortModel? = null
    var middles: SortModel? = null
}
