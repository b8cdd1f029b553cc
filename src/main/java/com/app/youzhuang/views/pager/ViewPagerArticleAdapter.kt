package com.app.youzhuang.views.pager

/** The same fragment pager as [ViewPagerCollectionAdapter], under the name its screen uses. */
typealias ViewPagerArticleAdapter = ViewPagerCollectionAdapter
