/*
 * Fetches ranking, recommendation, recent-product and profile data from the backend through
 * ApiService and turns each reply into a model. Every method runs the same pipeline: build a
 * Retrofit call (some with a form body from RequestBodyBuilder), execute it synchronously, convert
 * transport failures into app exceptions, reject error envelopes, then return the first non-null
 * payload field cast to the method's return type. The methods keep no state between calls, so
 * their order does not matter. Each one blocks its thread until the reply arrives, so callers must
 * run them off the Android main thread.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.UserProfile
import com.google.gson.internal.LinkedTreeMap
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import retrofit2.Response

/**
 * Registered as a Repository for injection; the three constructor vals are its only state and none
 * is reassigned.
 */
class RankRepository(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {

    /**
     * Returns the for-you recommendation bundle, or null when every payload field of the envelope
     * is null.
     */
    fun forYouList(): ProductForYou? {
        val call = apiService.forYouList()
        val response: Response<ApiResponse<ProductForYou>> = try {
            // Retrofit's execute() blocks the calling thread until a response or a failure
            // arrives.
            call.execute()
        } catch (e: SocketTimeoutException) {
            // The socket timeout clause must stay ahead of the Throwable clause, which would
            // otherwise catch it; it is rethrown as a TimeoutException built without a cause.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every other failure from execute(), I/O or not, is wrapped in LocalIOException with
            // the original passed in.
            throw LocalIOException(e)
        }
        // A non-2xx HTTP status is handed to handleResponseError before any body is read.
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // A successful status whose body Gson left null raises NetworkException instead of
        // returning null.
        val body = response.body()?: throw NetworkException("Body null")
        // Status "fail" always throws. Status "1" throws unless error_code is "50007" or "50009"
        // and the request URL differs from the fixed SMS-login address. For example, status "1"
        // with a null error_code throws, status "1" with "50009" on this endpoint passes, and a
        // status such as "0" passes.
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            // error_message is preferred; message is used only when error_message is null.
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The payload can sit in any of eight envelope fields; the elvis chain takes the first
        // non-null one in this order, so data wins whenever present.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ProductForYou?
    }

    /**
     * Returns the new-product list; no request body is sent.
     */
    fun newProductList(): List<Product>? {
        val call = apiService.newProductList()
        val response: Response<ApiResponse<List<Product>>> = try {
            // Same synchronous call and exception mapping as forYouList.
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // A missing body is treated as a network failure, so callers never see a null body here.
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // For a generic return type the runtime cast checks only that the value is a List; element
        // types are not checked at this point.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as List<Product>?
    }

    /**
     * Uses the getTodayList endpoint and returns its payload as ProductRecent.
     */
    fun productRecent(): ProductRecent? {
        val call = apiService.getTodayList()
        val response: Response<ApiResponse<ProductRecent>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // A successful status with an empty body ends here as NetworkException.
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // Null is returned only when all eight envelope fields are null.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ProductRecent?
    }

    /**
     * Returns a map from JSON object keys to product lists; Gson's LinkedTreeMap keeps the keys in
     * the order they were parsed.
     */
    fun foryouHowAbout(): LinkedTreeMap<String, ArrayList<Product>>? {
        val call = apiService.foryouHowAbout()
        val response: Response<ApiResponse<LinkedTreeMap<String, ArrayList<Product>>>> = try {
            // Blocks until the reply arrives; a socket timeout becomes TimeoutException and
            // anything else LocalIOException.
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The cast checks only that the value is a LinkedTreeMap; the String keys and ArrayList
        // values are not checked here.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LinkedTreeMap<String, ArrayList<Product>>?
    }

    /**
     * Fetches the user profile with no request parameters.
     */
    fun getProfile(): UserProfile? {
        val call = apiService.getProfile()
        val response: Response<ApiResponse<UserProfile>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        // The envelope check matches every other method, so a profile reply with status "fail"
        // throws ApiException.
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The result is null only when all eight envelope fields are null.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as UserProfile?
    }

    /**
     * The Pair carries the page number first and the age filter second; cateNo is always sent as
     * "3".
     */
    fun rankingListByCate(pageAndAge: Pair<Int, String>): LoadMoreResponse<Rank>? {
        // For example, Pair(2, "20") sends limit NUMBER_ITEM_PAGE, page "2", age "20" and cateNo
        // "3".
        val call = apiService.rankingListByCate(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", pageAndAge.first.toString())
            .put("age", pageAndAge.second)
            .put("cateNo", 3.toString())
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // An empty body on a successful status raises NetworkException.
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The paged Rank response comes back as LoadMoreResponse, which the caller uses for the
        // next page request.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * The Triple holds page, the pro_catehiNo category string and the integer skin type, in that
     * order.
     */
    fun skinRankingList(pageCategoryAndSkinType: Triple<Int, String, Int>): LoadMoreResponse<Rank>? {
        // For example, Triple(1, "12", 4) sends page "1", pro_catehiNo "12" and skin_type "4",
        // plus the page-size limit.
        val call = apiService.skinRankingList(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", pageCategoryAndSkinType.first.toString())
            .put("pro_catehiNo", pageCategoryAndSkinType.second)
            .put("skin_type", pageCategoryAndSkinType.third.toString())
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The result is the first non-null envelope field, cast to the paged Rank type.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * Sends a page number and a skin type to the same skinRankingList endpoint, using the keys
     * categoryNo and pro_Skintype rather than pro_catehiNo and skin_type.
     */
    fun getAgeData(pageAndSkinType: Pair<Int, Int>): LoadMoreResponse<Rank>? {
        // categoryNo is always "3"; for example, Pair(2, 5) sends page "2" and pro_Skintype "5".
        val call = apiService.skinRankingList(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", pageAndSkinType.first.toString())
            .put("categoryNo", "3")
            .put("pro_Skintype", pageAndSkinType.second.toString())
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The returned page uses the same LoadMoreResponse shape as the other ranking calls.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * The Triple holds page, test_type and test_type_status, each sent as its decimal string.
     */
    fun getSkinData(pageAndTestType: Triple<Int, Int, Int>): LoadMoreResponse<Rank>? {
        // For example, Triple(1, 2, 0) sends page "1", test_type "2" and test_type_status "0".
        val call = apiService.getSkinData(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", pageAndTestType.first.toString())
            .put("test_type", pageAndTestType.second.toString())
            .put("test_type_status", pageAndTestType.third.toString())
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The cast checks only the raw LoadMoreResponse type, not Rank.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * Always requests page AppConst.Api.PAGE, so only the first page of the category and skin-type
     * ranking is returned.
     */
    fun rankingAllList(categoryAndSkinType: Pair<String, Int>): LoadMoreResponse<Rank>? {
        // The Pair gives the category string first and the skin type second.
        val call = apiService.skinRankingList(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", AppConst.Api.PAGE.toString())
            .put("pro_catehiNo", categoryAndSkinType.first)
            .put("skin_type", categoryAndSkinType.second.toString())
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // Returns that single page, or null when all envelope fields are null.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }

    /**
     * Builds the home-screen ranking with a page size of 3 and no skin_type filter.
     */
    fun homeRankingList(categoryNo: String): LoadMoreResponse<Rank>? {
        // Only three items on page AppConst.Api.PAGE are asked for, independent of
        // NUMBER_ITEM_PAGE.
        val call = apiService.skinRankingList(RequestBodyBuilder()
            .put("limit", 3.toString())
            .put("page", AppConst.Api.PAGE.toString())
            .put("pro_catehiNo", categoryNo)
            .build())
        val response: Response<ApiResponse<LoadMoreResponse<Rank>>> = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) {
            handleResponseError(response)
        }
        // Even this short list fails with NetworkException when the body is missing.
        val body = response.body()?: throw NetworkException("Body null")
        if ((body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == "https://api.shop.example/api/user_login_sms"))
            || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message!!)
        }
        // The payload is taken from the first non-null envelope field and cast to the paged Rank
        // type.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Rank>?
    }
}
