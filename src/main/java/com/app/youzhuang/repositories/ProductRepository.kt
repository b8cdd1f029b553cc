/*
 * Wraps a set of product and review endpoints of ApiService in blocking calls that either return a
 * typed model object or throw. Each method builds a form request body, which is multipart for the
 * review upload, and runs the Retrofit call synchronously. Transport failures become
 * TimeoutException or LocalIOException, unsuccessful HTTP responses go to handleResponseError, and
 * a null body becomes NetworkException. The parsed envelope is then checked for an
 * application-level error, and the first non-null payload field is cast to the method's return
 * type. The methods read only immutable fields, so they can be called in any order, but execute()
 * blocks the calling thread.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder

import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.form.ReviewForm

import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException

import okhttp3.MultipartBody

/**
 * Receives its dependencies through the constructor so the DI container can build it; every
 * request below goes through apiService.
 */
class ProductRepository(
    private val appCache: AppCache,
    private val apiService: ApiService,
    private val context: Context
) : Repository {
    /**
     * Posts product_id as a form field and returns the product details. The steps here are the
     * pattern every method in this class follows, so later comments only note what differs.
     */
    fun productGetInfo(productID: Int): DProduct {
        // execute() runs the call synchronously on the calling thread, so the result or exception
        // arrives here rather than in a callback.
        val response = try {
            apiService.productGetInfo(
                RequestBodyBuilder()
                    .put("product_id", productID.toString())
                    .build()
            ).execute()
        } catch (ignored: SocketTimeoutException) {
            // SocketTimeoutException must be caught before Throwable, because Throwable would also
            // match it and turn it into a LocalIOException. It is rethrown as a plain
            // TimeoutException and the original exception is not passed along.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Any other failure while building, sending or receiving the call, including runtime
            // errors, is wrapped in LocalIOException around the original throwable.
            throw LocalIOException(e)
        }
        // Non-2xx status codes are handed to handleResponseError before the body is read.
        if (!response.isSuccessful)
            handleResponseError(response)
        // A 2xx response whose body is null is reported as NetworkException rather than returned.
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        // Because && binds tighter than ||, this reads as (status "1" and (error_code is neither
        // listed code, or the request URL equals one fixed address)) or status "fail". For
        // example, status "1" with error_code "50007" on any other URL passes through. Status "1"
        // with error_code null throws, since null differs from both codes. Status "0" never throws
        // here.
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            // error_message is preferred, and message is used only when error_message is null. The
            // !! turns a null message into a NullPointerException instead of an ApiException.
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        // Takes the first non-null payload field in this fixed order and casts it. If that value
        // is not a DProduct, the cast throws ClassCastException, and if every field is null the
        // cast to a non-null type throws as well.
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as DProduct
    }

    /**
     * Same flow as productGetInfo, but against the storeProduct endpoint. It sends only product_id
     * and expects a DProduct payload.
     */
    fun storeProduct(productID: Int): DProduct {
        val response = try {
            apiService.storeProduct(
                RequestBodyBuilder()
                    .put("product_id", productID.toString())
                    .build()
            ).execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as DProduct
    }

    /**
     * Sends review_id and returns the payload untyped. The cast to Any accepts whichever field is
     * non-null but still throws when all of them are null.
     */
    fun productRemoveReview(reviewID: Int): Any {
        val response = try {
            apiService.productRemoveReview(
                RequestBodyBuilder()
                    .put("review_id", reviewID.toString())
                    .build()
            ).execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as Any
    }

    /**
     * Sends review_id to the like endpoint and expects the payload to be a Review.
     */
    fun productLikeReview(reviewID: Int): Review {
        val response = try {
            apiService.productLikeReview(
                RequestBodyBuilder()
                    .put("review_id", reviewID.toString())
                    .build()
            ).execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as Review
    }

    /**
     * Takes no parameters, so the call is made without a form body, and the payload must be a
     * ReviewKeyword.
     */
    fun getReviewKeywords(): ReviewKeyword {
        val response = try {
            apiService.getReviewKeywords().execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as ReviewKeyword
    }

    /**
     * Uploads a review as a multipart request made of text fields, one part per keyword and one
     * part per photo.
     */
    fun productSaveMainReview(form: ReviewForm): Any {
        // Each keyword becomes its own form field with an indexed name. For example, keyword_id
        // ["3", "7"] yields the parts keyword_id[0]=3 and keyword_id[1]=7.
        val keywords
                : Array<MultipartBody.Part> = form.keyword_id.mapIndexed { index, keywordId ->
            MultipartBody.Part.createFormData(
                "keyword_id[${index}]",
                keywordId
            )
        }.toTypedArray()
        // Every path in form.files is passed through scalePhoto with the application context
        // before upload. The result keeps the same order and length as form.files, so its indices
        // match the original list.
        val scaledPaths = form.files.mapIndexed { _, path ->
            path.scalePhoto(MyApplication.context)
        }.toMutableList()
        // mapIndexedNotNull drops every path for which toImagePart returns null, but each name
        // keeps the path's original index. If the second of three photos yields null, the parts
        // sent are files[0] and files[2].
        val photos
                : Array<MultipartBody.Part> = scaledPaths.mapIndexedNotNull { index, path ->
            path.toImagePart(
                "files[${index}]"
            )
        }.toTypedArray()
        // product_id, grade and content go into the multipart body built by buildMultipart.
        // Keywords and photos are passed as separate part arrays, so an empty keyword list or no
        // photos simply sends empty arrays.
        val response = try {
            apiService.productSaveMainReview(
                RequestBodyBuilder()
                    .put("product_id", form.product_id.toString())
                    .put("grade", form.grade.toString())
                    .put("content", form.content)
                    .buildMultipart(),
                keywords,
                photos

            ).execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as Any
    }

    /**
     * Sends product_id to the elements endpoint and reuses DProduct as the payload type.
     */
    fun productGetElements(productID: Int): DProduct {
        val response = try {
            apiService.productGetElements(
                RequestBodyBuilder()
                    .put("product_id", productID.toString())
                    .build()
            )
                .execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as DProduct
    }

    /**
     * Sends element_id and expects an ElementInfo payload.
     */
    fun productGetElementInfo(elementID: Int): ElementInfo {
        val response = try {
            apiService.productGetElementInfo(
                RequestBodyBuilder()
                    .put("element_id", elementID.toString())
                    .build()
            )
                .execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as ElementInfo
    }

    /**
     * Fetches one page of reviews from getMyPublishedReview. The page size is always
     * AppConst.Api.NUMBER_ITEM_PAGE and only the offset comes from the caller.
     */
    fun getMyPublishedReview(
        offset: Int
    ): ReviewList {
        val response = try {
            apiService.getMyPublishedReview(
                RequestBodyBuilder()
                    .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
                    .put("offset", offset.toString())
                    .build()
            )
                .execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as ReviewList
    }

    /**
     * Unlike getMyPublishedReview, the page size comes from the form. product_id, limit, offset
     * and orderby_like are all sent as their toString() values.
     */
    fun productGetListReview(form: ReviewForm): ReviewList {
        val response = try {
            apiService.productGetListReview(
                RequestBodyBuilder()
                    .put("product_id", form.product_id.toString())
                    .put("limit", form.limit.toString())
                    .put("offset", form.offset.toString())
                    .put("orderby_like", form.orderby_like.toString())
                    .build()
            ).execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as ReviewList
    }

    /**
     * Takes no parameters and expects a GoodPoint payload, going through the same error checks as
     * the other calls.
     */
    fun getGoodListPoint(): GoodPoint {
        val response = try {
            apiService.getGoodListPoint().execute()
        } catch (ignored: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful)
            handleResponseError(response)
        val apiResponse = response.body() ?: throw NetworkException("Body null")
        if (apiResponse.status == "1" && (apiResponse.error_code != "50007"
                    && apiResponse.error_code != "50009" || (response.raw().request.url.toString()
                    == "https://api.service.example/api/user_login_sms"))
            || apiResponse.status == "fail"
        ) {
            throw ApiException(apiResponse.error_message ?: apiResponse.message!!)
        }
        return (apiResponse.data ?: apiResponse.user ?: apiResponse.successValue ?: apiResponse.paginator
        ?: apiResponse.error_code ?: apiResponse.success ?: apiResponse.userRegister
        ?: apiResponse.response) as GoodPoint
    }
}
