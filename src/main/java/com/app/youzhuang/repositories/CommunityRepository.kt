/*
 * Wraps the server's community, article, comment, follow, report, block and product endpoints as
 * blocking methods. Each method (releaseCommunity aside) builds a request body from its arguments,
 * executes the matching ApiService call synchronously, and returns a payload. The body is built in
 * one of three ways: form fields through RequestBodyBuilder, a JSON object through org.json, or a
 * multipart body with scaled image parts. The reply then goes through the same four stages in
 * every method: transport exceptions are remapped, non-2xx codes go to handleResponseError, a null
 * body is rejected, and the envelope status is checked. The payload returned is the first non-null
 * envelope field, usually cast to the declared type. No results are kept on the instance; paging
 * state (page number or last-seen index) is owned by the caller and passed in on every call.
 */
package com.app.youzhuang.repositories

import android.content.Context
import android.support.core.di.Repository
import android.support.core.helpers.RequestBodyBuilder
import com.app.youzhuang.app.MyApplication
import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.extensions.ApiException
import com.app.youzhuang.extensions.AppConst
import com.app.youzhuang.extensions.LocalIOException
import com.app.youzhuang.extensions.NetworkException
import com.app.youzhuang.extensions.buildMultipart
import com.app.youzhuang.extensions.handleResponseError
import com.app.youzhuang.extensions.scalePhoto
import com.app.youzhuang.extensions.toImagePart
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.SearchForm
import java.net.SocketTimeoutException
import java.util.concurrent.TimeoutException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import org.json.JSONObject

// SMS login endpoint, taken into account by the response status check
private const val LOGIN = "https://api.app.example/api/user_login_sms"

/**
 * apiService supplies one call per endpoint and is used by every method except releaseCommunity.
 * appCache is only written, and only by releaseCommunity. Since execute() blocks, callers must
 * invoke these methods off the Android main thread.
 */
class CommunityRepository(private val appCache: AppCache, private val apiService: ApiService, private val context: Context) : Repository {


    /**
     * Takes no arguments, so the call is sent without a request body. A caller gets the Category
     * payload or one of these: TimeoutException, LocalIOException, NetworkException, ApiException,
     * NullPointerException, ClassCastException, or whatever handleResponseError throws.
     */
    fun articleGetCategory(): Category? {
        val call = apiService.articleGetCategory()
        // execute() runs the HTTP exchange on the calling thread and returns the response.
        // Failures to reach the server surface here as exceptions rather than as a response
        // object.
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            // A socket timeout becomes java.util.concurrent.TimeoutException with no cause
            // attached, so the original message is lost. This catch must stay above the Throwable
            // catch, or timeouts would fall into the generic branch.
            throw TimeoutException()
        } catch (e: Throwable) {
            // Every other Throwable from execute() is wrapped in LocalIOException, including I/O
            // errors and runtime exceptions raised while converting the body. Callers therefore
            // see one type for failures before an HTTP response exists.
            throw LocalIOException(e)
        }
        // Only non-2xx codes reach handleResponseError. If that call returns normally, the method
        // goes on to read the body exactly as for a 2xx reply.
        if (!response.isSuccessful) handleResponseError(response)
        // A reply whose converted body is null, for example an empty 2xx body, is reported as
        // NetworkException("Body null") rather than returned as a null payload.
        val body = response.body() ?: throw NetworkException("Body null")
        // A status of "1" is rejected unless its error_code is 50007 or 50009 (which comes back as
        // the payload) on a call other than LOGIN; a status of "fail" is always rejected. Every
        // other status passes through to the payload.
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            // The exception message is error_message, falling back to message. When both are null,
            // the elvis chain throws NullPointerException in place of ApiException, so callers
            // catching only ApiException miss that case.
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        // Fields are tried in this fixed order and the first non-null one is cast. If data, user,
        // successValue and paginator are null but error_code is "50007", that string is picked and
        // the cast to Category throws ClassCastException. An envelope with all eight null returns
        // null.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Category?
    }
    /**
     * Sends the category and the page-size limit only. No page number or cursor field is included,
     * so the request shape is identical on every call for the same category.
     */
    fun articleList(category: String): ArticleList? {
        val call = apiService.articleList(RequestBodyBuilder()
            .put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("category",category)
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        // Same envelope rule as in articleGetCategory. The LOGIN comparison only changes the
        // outcome for codes 50007 and 50009, because any other status-"1" code fails whatever the
        // URL.
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
    }
    /**
     * Looks up one article by article_idx, which is sent as the decimal string of id (42 becomes
     * "42").
     */
    fun articleDetail(id: Int): ArticleDetail? {
        val call = apiService.articleDetail(RequestBodyBuilder()
            .put("article_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleDetail?
    }
    /**
     * Posts article_idx to the thumbs-up endpoint. Whatever payload the server returns is cast to
     * Article, so a non-Article payload throws ClassCastException here.
     */
    fun articleSetThumbsUp(id: Int): Article? {
        val call = apiService.articleSetThumbsUp(RequestBodyBuilder()
            .put("article_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
    }
    /**
     * Same request and response handling as articleSetThumbsUp, against the store-up endpoint.
     */
    fun articleSetStoreUp(id: Int): Article? {
        val call = apiService.articleSetStoreUp(RequestBodyBuilder()
            .put("article_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Article?
    }
    /**
     * ids.first is article_idx and ids.second is the last_comment_idx cursor; the page size comes
     * from NUMBER_ITEM_PAGE. Example: Pair(12, 340) sends article_idx "12", last_comment_idx "340"
     * and the limit.
     */
    fun articleCommentMainList(ids: Pair<Int,Int>): LoadMoreResponse<ArticleComment>? {
        val call = apiService.articleCommentMainList(RequestBodyBuilder()
            .put("article_idx",ids.first.toString())
            .put("last_comment_idx", ids.second.toString())
            .put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        // Because of generic erasure, only the LoadMoreResponse class is checked at this cast. A
        // payload holding the wrong element type passes here and fails later, when items are read
        // as ArticleComment.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<ArticleComment>?
    }
    /**
     * Triple order is article_idx, then the last_comment_idx cursor, then the comment_idx whose
     * sub-comments are listed. The limit is a fixed 5 rather than the shared page-size constant.
     * Example: Triple(12, 0, 77) asks for up to 5 sub-comments of comment 77.
     */
    fun articleCommentSubList(ids: Triple<Int,Int,Int>): LoadMoreResponse<ArticleComment>? {
        val call = apiService.articleCommentSubList(RequestBodyBuilder()
            .put("article_idx",ids.first.toString())
            .put("last_comment_idx", ids.second.toString())
            .put("comment_idx",ids.third.toString())
            .put("limit",5.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<ArticleComment>?
    }
    /**
     * form is (article_idx, parent_idx, content), and parent_idx is sent on every call. Triple(10,
     * -1, "hi") sends parent_idx "-1" with save_status "1". Triple(10, 5, "hi") sends parent_idx
     * "5" with save_status "2".
     */
    fun articleSaveComment(form: Triple<Int,Int,String>): ArticleComment? {
        val call = apiService.articleSaveComment(RequestBodyBuilder()
            .put("article_idx",form.first.toString())
            .put("content",form.third)
            .put("parent_idx", form.second.toString())
            .put("save_status", if (form.second > -1) 2.toString() else 1.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleComment?
    }
    /**
     * The pair here is (comment_idx, article_idx): the comment comes first.
     */
    fun articleLikeComment(ids: Pair<Int,Int>): ArticleComment? {
        val call = apiService.articleLikeComment(RequestBodyBuilder()
            .put("comment_idx", ids.first.toString())
            .put("article_idx", ids.second.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleComment?
    }
    /**
     * The pair is (article_idx, comment_idx), the reverse of articleLikeComment, so a Pair built
     * for one cannot be passed to the other unchanged. The result is returned as Any? without a
     * cast, so no ClassCastException can arise.
     */
    fun articleRemoveComment(ids: Pair<Int,Int>): Any? {
        val call = apiService.articleRemoveComment(RequestBodyBuilder()
            .put("comment_idx", ids.second.toString())
            .put("article_idx", ids.first.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        // Whatever field comes first is handed back as is. This may be a success flag or even an
        // error_code string such as "50007". Callers only learn that the call did not throw.
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }
    /**
     * Page-number paging: the caller's page is sent together with the NUMBER_ITEM_PAGE limit. The
     * caller advances page itself between calls.
     */
    fun followDiaryList(page: Int): LoadMoreResponse<Concern>? {
        val call = apiService.followDiaryList(RequestBodyBuilder()
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .put("page", page.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        // Cast to LoadMoreResponse; the Concern element type is not checked at this point.
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Concern>?
    }
    /**
     * Same page-number paging as followDiaryList, with the payload cast to LoadMoreResponse of
     * Follower.
     */
    fun followMemberList(page: Int): LoadMoreResponse<Follower>? {
        val call = apiService.followMemberList(RequestBodyBuilder()
            .put("page", page.toString())
            .put("limit", AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Follower>?
    }
    /**
     * Sends to_idx to the follow-save endpoint and returns the raw payload, uncast.
     */
    fun followSave(idx: Int): Any? {
        val call = apiService.followSave(RequestBodyBuilder()
            .put("to_idx",idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }
    /**
     * Sends to_idx and casts the payload to Follower. A non-null payload of any other type throws
     * ClassCastException here.
     */
    fun followCheck(idx: Int): Follower? {
        val call = apiService.followCheck(RequestBodyBuilder()
            .put("to_idx",idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Follower?
    }
    /**
     * Sends to_idx to the follow-remove endpoint. Like followSave it returns the first non-null
     * field uncast.
     */
    fun followRemove(idx: Int): Any? {
        val call = apiService.followRemove(RequestBodyBuilder()
            .put("to_idx", idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }
    /**
     * Fetches one community post by community_idx and casts the payload to Community.
     */
    fun communityDetail(idx: Int): Community? {
        val call = apiService.communityDetail(RequestBodyBuilder()
            .put("community_idx",idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Community?
    }
    /**
     * form is (last_community_idx cursor, mypage, keyword), each optional. Null entries are left
     * out of the JSON entirely. Example: Triple(null, 1, "lip") yields an object with limit,
     * mypage "1" and keyword "lip", and no cursor.
     */
    fun communityList(form: Triple<Int?, Int?, String?>): LoadMoreResponse<Community>? {
        val map: HashMap<String, Any> = HashMap()
        // Every value is stored as a String, so JSONObject writes limit and the indices as quoted
        // strings, not JSON numbers.
        map["limit"] = AppConst.Api.NUMBER_ITEM_PAGE.toString()
        if (form.first != null) map["last_community_idx"] = form.first.toString()
        if (form.second != null) map["mypage"] = form.second.toString()
        // The null check on this same line guarantees the !! cannot throw.
        if (form.third != null) map["keyword"] = form.third!!

        // The JSON text is sent with an explicit UTF-8 charset, so non-ASCII keywords are encoded
        // as UTF-8 bytes.
        val body: RequestBody = RequestBody.create(
            "application/json; charset=utf-8".toMediaTypeOrNull(),
            (JSONObject(map.toMap())).toString()
        )
        // This endpoint is also used by communityUserList and searchCommunityTuijianList. The
        // three methods differ only in which JSON fields they put in the map.
        val call = apiService.communityList(body)
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        // Named responseBody because body already holds the outgoing RequestBody in this method.
        val responseBody = response.body() ?: throw NetworkException("Body null")
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || responseBody.status == "fail") {
            throw ApiException(responseBody.error_message ?: responseBody.message ?: throw NullPointerException())
        }
        return (responseBody.data ?: responseBody.user ?: responseBody.successValue ?: responseBody.paginator ?: responseBody.error_code ?: responseBody.success ?: responseBody.userRegister ?: responseBody.response) as LoadMoreResponse<Community>?
    }
    /**
     * pair is (optional last_community_idx cursor, user_idx), and user_idx is sent on every call.
     * Example: Pair(null, 8) sends limit and user_idx "8" with no cursor; Pair(55, 8) adds
     * last_community_idx "55".
     */
    fun communityUserList(pair: Pair<Int?,Int>): LoadMoreResponse<Community>? {
        val map: HashMap<String, Any> = HashMap()
        map["limit"] = AppConst.Api.NUMBER_ITEM_PAGE.toString()
        map["user_idx"] = pair.second.toString()
        if (pair.first != null) map["last_community_idx"] = pair.first.toString()

        val body: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(), (JSONObject(map.toMap())).toString())
        val call = apiService.communityList(body)
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || responseBody.status == "fail") {
            throw ApiException(responseBody.error_message ?: responseBody.message ?: throw NullPointerException())
        }
        return (responseBody.data ?: responseBody.user ?: responseBody.successValue ?: responseBody.paginator ?: responseBody.error_code ?: responseBody.success ?: responseBody.userRegister ?: responseBody.response) as LoadMoreResponse<Community>?
    }
    /**
     * Returns the requested topic paired with the payload, so the caller can match a reply to the
     * topic it asked for.
     */
    fun communityTopicList(topic: String): Pair<String, Topic?>? {
        val call = apiService.communityTopicList(RequestBodyBuilder()
            .put("topic",topic)
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        // Only status "success" produces a Pair, and only data is read, with no fallback fields.
        // Any other status that passed the check returns null; examples are "1" with code 50007 on
        // a non-LOGIN URL, or "0".
        return if (body.status == "success")  Pair(topic, body.data) else null
    }
    /**
     * Builds a multipart upload of text fields plus image parts. Example: topics ["a", "b"] and
     * one product with productId 7 add topics[0]=a, topics[1]=b and product_idxs[0]=7 after
     * save_status, title and content.
     */
    fun saveCommunity(form: CommunityForm): Any? {
        val body = RequestBodyBuilder()
            .put("save_status",form.save_status.toString())
            .put("title",form.title)
            .put("content", form.content)
        // Indices start at 0 and follow list order. Empty topic or product lists add no keys at
        // all.
        form.topics.forEachIndexed { index, topic ->
            body.put("topics[$index]",topic)
        }
        form.productList.forEachIndexed { index, product ->
            body.put("product_idxs[$index]",product.productId.toString())
        }

        // Images are scaled on the calling thread before the request starts, using
        // MyApplication.context. Each one then becomes a part named files[i]. mapIndexedNotNull
        // drops parts that toImagePart returns as null but keeps the original indices: with three
        // images where the second yields null, the parts are files[0] and files[2].
        val call = apiService.saveCommunity(body.buildMultipart(), form.images.map { it.scalePhoto(MyApplication.context) }.mapIndexedNotNull { i, path ->  path.toImagePart("files[$i]")}.toTypedArray())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        // Named bodyResponse because body already refers to the RequestBodyBuilder.
        val bodyResponse = response.body() ?: throw NetworkException("Body null")
        if (bodyResponse.status == "1" && (bodyResponse.error_code != "50007" && bodyResponse.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || bodyResponse.status == "fail") {
            throw ApiException(bodyResponse.error_message ?: bodyResponse.message ?: throw NullPointerException())
        }
        return bodyResponse.data ?: bodyResponse.user ?: bodyResponse.successValue ?: bodyResponse.paginator ?: bodyResponse.error_code ?: bodyResponse.success ?: bodyResponse.userRegister ?: bodyResponse.response
    }
    /**
     * Sends nothing over the network. It only assigns form to appCache.communityForm and returns
     * Unit, so it cannot throw any of the network exceptions above.
     */
    fun releaseCommunity(form: CommunityForm) {
        appCache.communityForm = form
    }
    /**
     * Fetches the keyword payload with no request body and casts it to Keyword.
     */
    fun communityKeywordList(): Keyword? {
        val call = apiService.communityKeywordList()
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Keyword?
    }
    /**
     * Page-number paging against the communityTuijianList endpoint, with the NUMBER_ITEM_PAGE
     * limit.
     */
    fun communityTuijianList(page: Int): LoadMoreResponse<Community>? {
        val call = apiService.communityTuijianList(RequestBodyBuilder()
            .put("page",page.toString())
            .put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Community>?
    }
    /**
     * Builds a JSON search body from page, limit and whichever of searchs, topic and keyword are
     * non-empty. It posts to apiService.communityList, the same call used by communityList, not to
     * communityTuijianList.
     */
    fun searchCommunityTuijianList(form: SearchForm): LoadMoreResponse<Community>? {
        val map: HashMap<String, Any> = HashMap()
        map["page"] = form.page.toString()
        map["limit"] = AppConst.Api.NUMBER_ITEM_PAGE.toString()

        if (!form.searchs.isNullOrEmpty()) {
            // Wraps form.searchs as a one-element list whose single element is form.searchs
            // itself. JSONObject turns that list into a JSON array.
            map["searchs"] = arrayListOf(form.searchs!!)
        }
        // isNullOrEmpty excludes both null and "", so an empty topic or keyword leaves its key out
        // rather than sending an empty string.
        if (!form.topic.isNullOrEmpty()) map["topic"] = form.topic!!
        if (!form.keyword.isNullOrEmpty()) map["keyword"] = form.keyword!!

        val body: RequestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),
            (JSONObject(map.toMap())).toString())
        val call = apiService.communityList(body)
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val responseBody = response.body() ?: throw NetworkException("Body null")
        if (responseBody.status == "1" && (responseBody.error_code != "50007" && responseBody.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || responseBody.status == "fail") {
            throw ApiException(responseBody.error_message ?: responseBody.message ?: throw NullPointerException())
        }
        return (responseBody.data ?: responseBody.user ?: responseBody.successValue ?: responseBody.paginator ?: responseBody.error_code ?: responseBody.success ?: responseBody.userRegister ?: responseBody.response) as LoadMoreResponse<Community>?
    }
    /**
     * Sends community_idx to the heart endpoint and casts the payload to Community.
     */
    fun communityHeartSave(id: Int): Community? {
        val call = apiService.communityHeartSave(RequestBodyBuilder()
            .put("community_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Community?
    }
    /**
     * Unlike most pairs here, the first element is the page number; the second is community_idx.
     * Example: Pair(2, 45) sends page "2", community_idx "45" and the limit.
     */
    fun commentList(ids: Pair<Int,Int>): LoadMoreResponse<Comment>? {
        val call = apiService.commentList(RequestBodyBuilder()
            .put("community_idx",ids.second.toString())
            .put("page",ids.first.toString())
            .put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Comment>?
    }
    /**
     * Pair is (page, comment_idx). The limit is a fixed 5, as in articleCommentSubList.
     */
    fun commentSubList(ids: Pair<Int,Int>): LoadMoreResponse<Comment>? {
        val call = apiService.commentSubList(RequestBodyBuilder()
            .put("page", ids.first.toString())
            .put("comment_idx",ids.second.toString())
            .put("limit",5.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Comment>?
    }
    /**
     * comment_idx and to_idx are added only when comment_idx > 0; 0 or a negative value posts with
     * neither. Example: comment_idx 0 sends four fields, while comment_idx 9 with to_idx 3 adds
     * comment_idx "9" and to_idx "3".
     */
    fun commentSave(form: CommentForm): Comment? {
        val body  = RequestBodyBuilder()
            .put("community_idx",form.community_idx.toString())
            .put("save_status",form.save_status.toString())
            .put("title", form.content)
            .put("content", form.content)

        if (form.comment_idx > 0) {
            body.put("comment_idx", form.comment_idx.toString())
                .put("to_idx",form.to_idx.toString())
        }
        val call = apiService.commentSave(body.build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val bodyResponse = response.body() ?: throw NetworkException("Body null")
        if (bodyResponse.status == "1" && (bodyResponse.error_code != "50007" && bodyResponse.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || bodyResponse.status == "fail") {
            throw ApiException(bodyResponse.error_message ?: bodyResponse.message ?: throw NullPointerException())
        }
        return (bodyResponse.data ?: bodyResponse.user ?: bodyResponse.successValue ?: bodyResponse.paginator ?: bodyResponse.error_code ?: bodyResponse.success ?: bodyResponse.userRegister ?: bodyResponse.response) as Comment?
    }
    /**
     * Sends comment_idx to the comment heart endpoint and casts the payload to Comment.
     */
    fun commentHeartSave(id: Int) : Comment? {
        val call = apiService.commentHeartSave(RequestBodyBuilder()
            .put("comment_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Comment?
    }
    /**
     * Sends community_idx to the collection endpoint and casts the payload to Community.
     */
    fun communityCollectionSave(id: Int): Community? {
        val call = apiService.communityCollectionSave(RequestBodyBuilder()
            .put("community_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Community?
    }
    /**
     * Sends only community_idx and returns the raw payload uncast.
     */
    fun communityRemove(id: Int): Any? {
        val call = apiService.communityRemove(RequestBodyBuilder()
            .put("community_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Identifies the comment by comment_idx alone; no community_idx is sent.
     */
    fun commentRemove(id: Int): Any? {
        val call = apiService.commentRemove(RequestBodyBuilder()
            .put("comment_idx",id.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Cursor paging on last_store_idx. A null id sends only limit, which is the first request. A
     * non-null id such as 30 adds last_store_idx "30".
     */
    fun myStoreArticle(id: Int?): ArticleList? {
        val builder = RequestBodyBuilder().put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
        if (id != null) {
            builder.put("last_store_idx",id.toString())
        }
        val call = apiService.myStoreArticle(builder.build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as ArticleList?
    }

    /**
     * Page-number paging, with the payload cast to LoadMoreResponse of Keyword.
     */
    fun searchHistoryDB(page: Int): LoadMoreResponse<Keyword>? {
        val call = apiService.searchHistoryDB(RequestBodyBuilder()
            .put("page",page.toString())
            .put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Keyword>?
    }

    /**
     * product_idx is already a String and is sent unchanged, without any numeric conversion or
     * validation.
     */
    fun productDetail(product_idx: String): Product? {
        val call = apiService.productDetail(RequestBodyBuilder()
            .put("product_idx",product_idx)
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as Product?
    }

    /**
     * Multipart report carrying save_status, content, reason and comment_idx as text fields.
     * Attached files are scaled and turned into files[i] parts, with the same index-gap behaviour
     * as saveCommunity.
     */
    fun commentReportSave(form: ReportCommentForm): Any? {
        val call = apiService.commentReportSave(
            RequestBodyBuilder()
                .put("save_status",form.save_status.toString())
                .put("content",form.content)
                .put("reason",form.reason)
                .put("comment_idx",form.comment_idx.toString())
                .buildMultipart(),
            form.files.map { it.scalePhoto(MyApplication.context) }.mapIndexedNotNull { i, path ->  path.toImagePart("files[$i]")}.toTypedArray())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Same multipart and file handling as commentReportSave, but without save_status. The
     * identifier goes out under the comment_idx key.
     */
    fun reportArticleSave(form: ReportCommentForm): Any? {
        val call = apiService.reportArticleSave(
            RequestBodyBuilder()
                .put("content",form.content)
                .put("reason",form.reason)
                .put("comment_idx",form.comment_idx.toString())
                .buildMultipart(),
            form.files.map { it.scalePhoto(MyApplication.context) }.mapIndexedNotNull { i, path ->  path.toImagePart("files[$i]")}.toTypedArray())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Same shape as reportArticleSave, except the target goes out as article_idx taken from
     * form.article_idx.
     */
    fun setArticleComplain(form: ReportCommentForm): Any? {
        val call = apiService.setArticleComplain(
            RequestBodyBuilder()
                .put("content",form.content)
                .put("reason",form.reason)
                .put("article_idx",form.article_idx.toString())
                .buildMultipart(),
            form.files.map { it.scalePhoto(MyApplication.context) }.mapIndexedNotNull { i, path ->  path.toImagePart("files[$i]")}.toTypedArray())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * save_status is the literal "1" regardless of any value on the form. The target is identified
     * by community_idx.
     */
    fun communityReportSave(form: ReportCommentForm): Any? {
        val call = apiService.communityReportSave(
            RequestBodyBuilder()
                .put("content",form.content)
                .put("reason",form.reason)
                .put("save_status",1.toString())
                .put("community_idx",form.community_idx.toString())
                .buildMultipart(),
            form.files.map { it.scalePhoto(MyApplication.context) }.mapIndexedNotNull { i, path ->  path.toImagePart("files[$i]")}.toTypedArray())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Multipart product search. page, limit and a default sort of "pro_searchNo" are put first,
     * then the optional sort and searchs fields.
     */
    fun productList(form: SearchForm): LoadMoreResponse<Product>? {
        val builder = RequestBodyBuilder()
        builder.put("page",form.page.toString())
        builder.put("sort","pro_searchNo")
        builder.put("limit",AppConst.Api.NUMBER_ITEM_PAGE.toString())

        // A non-empty form.sort is put under the same sort key a second time. Which of the two
        // values reaches the server depends on how RequestBodyBuilder handles a repeated key.
        if (!form.sort.isNullOrEmpty()) {
            builder.put("sort", form.sort!!)
        }
        if (!form.searchs.isNullOrEmpty()) {
            // Each search entry becomes its own indexed field via toString(). Two entries produce
            // searchs[0] and searchs[1]; null or empty searchs add no field.
            form.searchs!!.forEachIndexed { i, c ->
                builder.put("searchs[$i]",c.toString())
            }
        }
        // Sent as multipart, while the community search in searchCommunityTuijianList sends JSON.
        val call = apiService.productList(builder.buildMultipart())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return (body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response) as LoadMoreResponse<Product>?
    }

    /**
     * Sends community_idx to the block endpoint and returns the raw payload uncast.
     */
    fun blockCommunity(community_idx: Int): Any? {
        val call = apiService.blockCommunity(RequestBodyBuilder()
            .put("community_idx",community_idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }

    /**
     * Sends user_idx to the user block endpoint. Handling matches blockCommunity.
     */
    fun blockUser(user_idx: Int): Any? {
        val call = apiService.blockUser(RequestBodyBuilder()
            .put("user_idx",user_idx.toString())
            .build())
        val response = try {
            call.execute()
        } catch (e: SocketTimeoutException) {
            throw TimeoutException()
        } catch (e: Throwable) {
            throw LocalIOException(e)
        }
        if (!response.isSuccessful) handleResponseError(response)
        val body = response.body() ?: throw NetworkException("Body null")
        if (body.status == "1" && (body.error_code != "50007" && body.error_code != "50009" || response.raw().request.url.toString() == LOGIN) || body.status == "fail") {
            throw ApiException(body.error_message ?: body.message ?: throw NullPointerException())
        }
        return body.data ?: body.user ?: body.successValue ?: body.paginator ?: body.error_code ?: body.success ?: body.userRegister ?: body.response
    }
}
