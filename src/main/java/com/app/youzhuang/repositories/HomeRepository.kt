package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.call
import com.app.youzhuang.models.form.SearchForm
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * productList and searchCategory send multipart bodies, search and getSkinScore send JSON, and the
 * rest send the builder's plain body. In getSkinScore, linkedMapOf keeps the keys in the order
 * test_type, answers, score, and Gson leaves out null entries by default, so a null answers or
 * score is not sent at all. communityMainList always asks for page 1.
 */
class HomeRepository(
    private val apiService: ApiService,
    private val appCache: AppCache,
    private val context: Context
) : Repository {

    /** The skin troubles, kept in the cache for the screens that name them. */
    fun skinTrouble() = apiService.skinTrouble().call()?.also { appCache.skinTroubleList = it.toMutableList() }

    /** The server's version record for this app's version. */
    fun versionManager() = apiService.versionManager(
        RequestBodyBuilder()
            .put("os", "android")
            .put("version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
            .build()
    ).call()

    fun getPopup() = apiService.popup().call()

    fun todayView() = apiService.todayView().call()

    fun getHomeEventList() = apiService.homeEventList().call()

    fun getBanner() = apiService.banner().call()

    fun forYouList() = apiService.forYouList().call()

    fun homeRankCate() = apiService.homeRankCate().call()

    /** The ranking of one category, by its number. */
    fun homeRank(cateNo: Int) = apiService.homeRank(RequestBodyBuilder().put("category", cateNo.toString()).build()).call()

    /** Products related to the reviewed product with this id. */
    fun productReviewRelatedList(productId: Int) =
        apiService.productReviewRelatedList(RequestBodyBuilder().put("pro_No", productId.toString()).build()).call()

    fun newProductList() = apiService.newProductList().call()

    fun pointShop() = apiService.pointShop().call()

    fun bestReviewer() = apiService.bestReviewer().call()

    fun searchBarcode(barcode: String) = apiService.searchBarcode(RequestBodyBuilder().put("barcode", barcode).build()).call()

    /** The first page of the community posts the home page shows. */
    fun communityMainList() = apiService.communityMainList(RequestBodyBuilder().put("page", "1").build()).call()

    fun searchCategoryList() = apiService.searchCategoryList().call()

    fun searchMain() = apiService.searchMain().call()

    /** A page of the products of the form's category, in its sort order. */
    fun productList(form: SearchForm) = apiService.productList(
        RequestBodyBuilder().put("page", form.page.toString()).put("category", form.category).put("sort", form.sort).buildMultipart()
    ).call()

    /** A page of the products of the form's category that match its typed text. */
    fun searchCategory(form: SearchForm) = apiService.searchCategory(
        RequestBodyBuilder().put("page", form.page.toString()).put("sValue", form.sValue).put("category", form.category)
            .put("sort", form.sort).buildMultipart()
    ).call()

    /** A page of the products matching the keyword, with the categories they fall in. */
    fun searchKeyword(form: SearchForm) = apiService.searchKeyword(
        RequestBodyBuilder().put("page", form.page.toString()).put("keyword", form.keyword).put("sort", form.sort).build()
    ).call()

    /** A page of the products matching the typed text, sent as JSON. */
    fun search(form: SearchForm) = apiService.search(
        Gson().toJson(RequestBodyBuilder().put("page", form.page.toString()).put("sValue", form.sValue).put("sort", form.sort).build())
            .toRequestBody("application/json".toMediaType())
    ).call()

    fun getAllScore() = apiService.getAllScore().call()

    /**
     * The test type with either the answers or, for a skin type picked by hand, the score; sent as
     * JSON.
     */
    fun getSkinScore(test: Triple<Int, Array<String>?, Int?>) = apiService.getSkinScore(
        Gson().toJson(linkedMapOf("test_type" to test.first, "answers" to test.second, "score" to test.third))
            .toRequestBody("application/json".toMediaType())
    ).call()
}
