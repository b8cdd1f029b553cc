/*
 * Turns search requests into result streams: each trigger, an event or a SearchForm, is mapped
 * through a HomeRepository call. Observers watch the matching Success value. The form-based
 * searches also pass refreshLoading to map, while the event-based ones do not.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.HomeRepository

class SearchViewModel(homeRepository: HomeRepository) : AppViewModel() {

    /**
     * 搜索_主页面
     */
    val searchMain = SingleLiveEvent<Void>()
    /**
     * The Void event carries no payload, so firing it only starts the repository call, which takes
     * no arguments.
     */
    val searchMainSuccess = searchMain.map(this) { homeRepository.searchMain() }

    /**
     * 搜索_主页面_类别
     */
    val searchCategoryList = SingleLiveEvent<Void>()
    val searchCategoryListSuccess = searchCategoryList.map(this) { homeRepository.searchCategoryList() }

    /**
     * 搜索_输入
     */
    val searchForm = SearchForm()
    /**
     * The form itself arrives as it and is handed to productList unchanged.
     */
    val searchFormSuccess = searchForm.map(this, refreshLoading) {
        homeRepository.productList(it)
    }

    /**
     * 搜索_类目
     */
    val searchCategoryForm = SearchForm()
    val searchCategoryFormSuccess = searchCategoryForm.map(this, refreshLoading) {
        homeRepository.searchCategory(it)
    }

    /**
     * 搜索_关键字
     */
    val searchKeywordForm = SearchForm()
    val searchKeywordFormSuccess = searchKeywordForm.map(this, refreshLoading) {
        homeRepository.searchKeyword(it)
    }

    /**
     * 搜索_扫描条码
     */
    val searchBarcode = SingleLiveEvent<String>()
    val searchBarcodeSuccess = searchBarcode.map(this) {
        // A null barcode makes !! throw NullPointerException inside the mapping, so callers must
        // post a non-null string.
        homeRepository.searchBarcode(it!!)
    }

    /**
     * 搜索_商品
     */
    val searchProductForm = SearchForm()
    val searchProductSuccess = searchProductForm.map(this, refreshLoading) {
        homeRepository.search(it)
    }
}
