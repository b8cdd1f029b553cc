/*
 * Declares the app's server endpoints as a Retrofit interface; Retrofit generates the
 * implementation, and each method only builds a Call that sends nothing until execute() or
 * enqueue() runs it. Every endpoint is a POST to a path relative to the base URL the Retrofit
 * instance was built with. A request carries no body, a string-to-string map turned into the body
 * by the configured converter, a prebuilt RequestBody, or multipart parts. Every response is
 * wrapped in ApiResponse, and endpoints that page nest a LoadMoreResponse inside it, so callers
 * read the items and paging fields from that payload.
 */
package com.app.youzhuang.datasource

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.AlarmModel
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Banner
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.DProduct
import com.app.youzhuang.models.ElementInfo
import com.app.youzhuang.models.Event
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.FollowerListBase
import com.app.youzhuang.models.GoodPoint
import com.app.youzhuang.models.Keyword
import com.app.youzhuang.models.NotificationModel
import com.app.youzhuang.models.Point
import com.app.youzhuang.models.PointShop
import com.app.youzhuang.models.PopUp
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.ProductSearch
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.Review
import com.app.youzhuang.models.ReviewKeyword
import com.app.youzhuang.models.ReviewList
import com.app.youzhuang.models.Reviewer
import com.app.youzhuang.models.SProduct
import com.app.youzhuang.models.Search
import com.app.youzhuang.models.SearchProduct
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Topic
import com.app.youzhuang.models.User
import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.Version
import com.google.gson.internal.LinkedTreeMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

/**
 * Each returned Call is single-use: a second execute or enqueue on the same object throws
 * IllegalStateException, so a retry must clone it first.
 */
interface ApiService {
    /**
     * Check in 签到
     */

    @POST("popup")
    fun popup(): Call<ApiResponse<List<PopUp>>>

    /**
     * dailyCheckIn and checkInGetStatus send no body and both parse into the same CheckIn model,
     * so a change to that model affects both paths.
     */
    @POST("checkin/daily_check_in")
    fun dailyCheckIn(): Call<ApiResponse<CheckIn>>

    @POST("checkin/get_status")
    fun checkInGetStatus(): Call<ApiResponse<CheckIn>>

    /**
     * The payload is typed as a List, so its key must hold a JSON array; a JSON object in that
     * slot makes Gson fail to parse the whole response.
     */
    @POST("point_shop")
    fun pointShop(): Call<ApiResponse<List<PointShop>>>

    @POST("mypage_point")
    fun mypagePoint(): Call<ApiResponse<Point>>

    /**
     * Takes no body, and the payload is a single UserBlock object rather than a list.
     */
    @POST("get_block_user")
    fun getBlockUser(): Call<ApiResponse<UserBlock>>

    /**
     * Map bodies are Map<String, String>, so numeric values must be turned into strings by the
     * caller and go out as JSON strings, for example an id of 42 is sent as "42". ApiResponse<Any>
     * leaves the payload untyped: Gson reads a JSON object into a LinkedTreeMap and any number
     * into a Double, so a payload of 1 arrives as 1.0.
     */
    @POST("remove_block_user")
    fun removeBlockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("home_event_list")
    fun homeEventList(): Call<ApiResponse<List<Event>>>

    /**
     * homeRank, rankingListByCate, skinRankingList and getSkinData all yield paged Rank items, so
     * the same LoadMoreResponse<Rank> handling fits each of them.
     */
    @POST("home_rank")
    fun homeRank(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    /**
     * Sends no body; the category list comes back whole, not paged.
     */
    @POST("home_rank_cate")
    fun homeRankCate(): Call<ApiResponse<List<RankCategory>>>

    @POST("ranking_list")
    fun rankingListByCate(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("skin_trouble")
    fun skinTrouble(): Call<ApiResponse<List<SkinTrouble>>>

    @POST("best_reviewer")
    fun bestReviewer(): Call<ApiResponse<List<Reviewer>>>

    /**
     * Returns a single AlarmModel object, while getNotiList further down pages NotificationModel
     * items.
     */
    @POST("mypage_alarm")
    fun mypageAlarm(): Call<ApiResponse<AlarmModel>>

    /**
     * foryou
     */
    @POST("foryou_list")
    fun forYouList(): Call<ApiResponse<ProductForYou>>

    /**
     * The payload is a JSON object whose keys are not fixed in advance; Gson reads it into a
     * LinkedTreeMap that keeps the server's key order, each value a list of Product. For
     * {"a":[...],"b":[]} the map holds two entries in that order, the second an empty list.
     */
    @POST("foryou/how_about")
    fun foryouHowAbout(): Call<ApiResponse<LinkedTreeMap<String,ArrayList<Product>>>>

    /**
     * todayView and getTodayList post to different paths but parse into the same ProductRecent
     * model.
     */
    @POST("today_view")
    fun todayView(): Call<ApiResponse<ProductRecent>>

    @POST("foryou/recent_view")
    fun getTodayList(): Call<ApiResponse<ProductRecent>>

    @POST("banner")
    fun banner(): Call<ApiResponse<List<Banner>>>

    @POST("new_product_list")
    fun newProductList(): Call<ApiResponse<List<Product>>>

    /**
     * Paged endpoint whose items are SProduct, a model separate from Product and DProduct.
     */
    @POST("product/store_list")
    fun productScrapList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<SProduct>>>

    @Multipart
    @POST("product/save_main_review")
    fun productSaveMainReview(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part keywords: Array<MultipartBody.Part>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * Returns ArticleList directly rather than a LoadMoreResponse, so any paging data lives inside
     * that model.
     */
    @POST("article/my_store_article")
    fun myStoreArticle(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    @POST("product/my_published_review")
    fun getMyPublishedReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    /**
     * Returns FollowerListBase, while the follow add and delete calls below return untyped
     * payloads.
     */
    @POST("mypage_follow_list")
    fun myPageFollowList(@Body body: Map<String, String>): Call<ApiResponse<FollowerListBase>>

    @POST("mypage_add_follow")
    fun myPageAddFollow(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("mypage_del_follow")
    fun myPageDelFollow(@Body body: Map<String, String>): Call<ApiResponse<Any>>
    /**
     * GET MY SHIPPING ADDRESS
     */
    @POST("mypage_addr_update")
    fun getMyShippingAddress(): Call<ApiResponse<User>>

    /**
     * Retrofit applies this header as the request's content type, so the raw RequestBody is sent
     * labeled as JSON whatever media type it was built with.
     */
    @POST("skin/get_score")
    @Headers("Content-Type: application/json")
    fun getSkinScore(
        @Body body: RequestBody
    ): Call<ApiResponse<SkinTestCheck>>

    /**
     * If the map is empty and the photos array is empty too, the multipart body has no parts, and
     * OkHttp throws IllegalStateException when the request is built.
     */
    @Multipart
    @POST("community/save")
    fun saveCommunity(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    @POST("skin/get_all_score")
    fun getAllScore(): Call<ApiResponse<SkinTest>>

    /**
     * With only a PartMap, the map must hold at least one entry; an empty map leaves a multipart
     * body with no parts, which OkHttp refuses to build.
     */
    @Multipart
    @POST("search_category")
    fun searchCategory(@PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>

    @POST("product/review_related_list")
    fun productReviewRelatedList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Product>>>

    /**
     * Takes a ready RequestBody, which Retrofit passes through without the converter, so the
     * caller chooses both the encoding and the media type.
     */
    @POST("community/list")
    fun communityList(@Body requestBody: RequestBody): Call<ApiResponse<LoadMoreResponse<Community>>>

    @POST("community/main_list")
    fun communityMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * Returns one Community, the same model the paged community lists carry as items.
     */
    @POST("community/detail")
    fun communityDetail(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    /**
     * commentSave and commentHeartSave return the affected Comment object, while the two list
     * paths below page Comment items.
     */
    @POST("comment/save")
    fun commentSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>

    @POST("comment/list_main")
    fun commentList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    /**
     * Same request and response shape as commentList; only the path differs.
     */
    @POST("comment/list_sub")
    fun commentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Comment>>>

    @POST("comment/heart_save")
    fun commentHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Comment>>
    @POST("rank/list")
    fun skinRankingList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    @POST("rank/review_related_list")
    fun getSkinData(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Rank>>>

    /**
     * articleSetThumbsUp and articleSetStoreUp both return an Article payload.
     */
    @POST("article/set_thumbs_up")
    fun articleSetThumbsUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>

    @POST("article/set_store_up")
    fun articleSetStoreUp(@Body body: Map<String, String>): Call<ApiResponse<Article>>

    @POST("article/list")
    fun articleList(@Body body: Map<String, String>): Call<ApiResponse<ArticleList>>

    /**
     * Returns a single Category object, whereas searchCategoryList returns a List<Category>.
     */
    @POST("article/get_category")
    fun articleGetCategory(): Call<ApiResponse<Category>>

    @POST("article/get_info_by_id")
    fun articleDetail(@Body body: Map<String, String>): Call<ApiResponse<ArticleDetail>>

    @POST("article/save_comment")
    fun articleSaveComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>

    /**
     * articleSaveComment and articleLikeComment return one ArticleComment, and the two comment
     * list paths below page ArticleComment items.
     */
    @POST("article/set_comment_thumbs_up")
    fun articleLikeComment(@Body body: Map<String, String>): Call<ApiResponse<ArticleComment>>

    @POST("article/remove_comment")
    fun articleRemoveComment(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("article/get_comment_main_list")
    fun articleCommentMainList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    @POST("article/get_comment_sub_list")
    fun articleCommentSubList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<ArticleComment>>>

    /**
     * getProfile and getProfileUpdate both take no body and parse into UserProfile.
     */
    @POST("mypage")
    fun getProfile(): Call<ApiResponse<UserProfile>>

    @POST("mypage/get_my_info")
    fun getProfileUpdate(): Call<ApiResponse<UserProfile>>

    /**
     * search
     */
    @POST("search_main")
    fun searchMain(): Call<ApiResponse<Search>>

    /**
     * Paged Community items, like communityList and communityMainList.
     */
    @POST("community/tuijian_list")
    fun communityTuijianList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Community>>>

    /**
     * communityKeywordList sends no body and returns one Keyword object; communityTopicList takes
     * a map body and returns one Topic object.
     */
    @POST("community/keywords")
    fun communityKeywordList(): Call<ApiResponse<Keyword>>

    @POST("community/topics")
    fun communityTopicList(@Body body: Map<String, String>): Call<ApiResponse<Topic>>

    /**
     * searchKeyword returns ProductSearch, while search further down returns SearchProduct; the
     * two models are distinct.
     */
    @POST("search_keyword")
    fun searchKeyword(@Body body: Map<String, String>): Call<ApiResponse<ProductSearch>>

    /**
     * productGetInfo, productGetElements, heartProduct and storeProduct all parse into DProduct.
     */
    @POST("product/get_info")
    fun productGetInfo(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * These remove and block endpoints return untyped payloads, so callers can rely on little
     * beyond the envelope's status and message fields.
     */
    @POST("community/remove")
    fun communityRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("community/blockCommunity")
    fun blockCommunity(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("community/blockUser")
    fun blockUser(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Complain
     */
    @Multipart
    @POST("comment/report_save")
    fun commentReportSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * Removes by map body only; unlike commentReportSave it sends no multipart parts.
     */
    @POST("comment/report_remove")
    fun commentReportRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("comment/remove")
    fun commentRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     *REVIEW
     */
    @POST("product/detail")
    fun productDetail(@Body body: Map<String, String>): Call<ApiResponse<Product>>

    @POST("product/get_elements")
    fun productGetElements(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Returns ElementInfo rather than the DProduct used by productGetElements.
     */
    @POST("product/get_element_info")
    fun productGetElementInfo(@Body body: Map<String, String>): Call<ApiResponse<ElementInfo>>

    /**
     * Paged Keyword items, unlike communityKeywordList, which returns one Keyword object.
     */
    @POST("community/search_history_db")
    fun searchHistoryDB(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Keyword>>>

    /**
     * Takes a raw RequestBody with no header override, so it is sent with whatever media type that
     * body was built with.
     */
    @POST("search")
    fun search(
        @Body body: RequestBody
    ): Call<ApiResponse<SearchProduct>>

    /**
     * Needs at least one map entry for the same reason as searchCategory; both return paged
     * Product items.
     */
    @Multipart
    @POST("product/list")
    fun productList(@PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>): Call<ApiResponse<LoadMoreResponse<Product>>>

    /**
     * Returns ReviewList, the same model getMyPublishedReview uses.
     */
    @POST("product/get_reviews")
    fun productGetListReview(@Body body: Map<String, String>): Call<ApiResponse<ReviewList>>

    @POST("product/get_review_keywords")
    fun getReviewKeywords(): Call<ApiResponse<ReviewKeyword>>

    @POST("product/heart_save")
    fun heartProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * Returns the affected Review object.
     */
    @POST("product/heart_review")
    fun productLikeReview(@Body body: Map<String, String>): Call<ApiResponse<Review>>

    @POST("product/store_product")
    fun storeProduct(@Body body: Map<String, String>): Call<ApiResponse<DProduct>>

    /**
     * communityCollectionSave and communityHeartSave return the updated Community.
     */
    @POST("community/collection_save")
    fun communityCollectionSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    @POST("community/heart_save")
    fun communityHeartSave(@Body body: Map<String, String>): Call<ApiResponse<Community>>

    /**
     * Returns an untyped payload; the caller has to refresh review lists itself.
     */
    @POST("product/remove_main_review")
    fun productRemoveReview(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * find barcode
     */
    @POST("search_barcode")
    fun searchBarcode(@Body body: Map<String, String>): Call<ApiResponse<Product>>

    /**
     * Paged Concern items.
     */
    @POST("follow/diary_list")
    fun followDiaryList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Concern>>>

    /**
     * followMemberList pages Follower items, while followCheck returns a single Follower.
     */
    @POST("follow/member_list")
    fun followMemberList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<Follower>>>

    @POST("follow/check")
    fun followCheck(@Body body: Map<String, String>): Call<ApiResponse<Follower>>

    /**
     * followSave and followRemove return untyped payloads.
     */
    @POST("follow/save")
    fun followSave(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("follow/remove")
    fun followRemove(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Same part layout as commentReportSave and saveCommunity: map entries first, then the photo
     * parts.
     */
    @Multipart
    @POST("community/report_save")
    fun communityReportSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * category
     */
    @POST("search_category_list")
    fun searchCategoryList(): Call<ApiResponse<List<Category>>>

    /* POINT SHOP */
    @POST("point_store/goods_list")
    fun getGoodListPoint(): Call<ApiResponse<GoodPoint>>

    /**
     * Sends no body, and the payload is untyped.
     */
    @POST("auth/logout")
    fun logout(): Call<ApiResponse<Any>>
    /**
     * api cancel
     */
    @POST("user_logoff")
    fun cancelAccount(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /*update msg settings*/
    @POST("mypage_alarm_onoff_ok")
    fun updateStateAlarm(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Paged NotificationModel items sent in response to a map body.
     */
    @POST("mypage_notify")
    fun getNotiList(@Body body: Map<String, String>): Call<ApiResponse<LoadMoreResponse<NotificationModel>>>

    /**
     * The file part is non-null, so this call cannot be made without a file part; the map entries
     * are sent as form-data parts beside it.
     */
    @Multipart
    @POST("mypage/save_my_info")
    fun updateProfile(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part file: MultipartBody.Part
    ): Call<ApiResponse<Any>>

    /**
     * The single file part is the whole request body, and every payload slot is parsed as a
     * String.
     */
    @Multipart
    @POST("mypage_profile")
    fun updateImageProfile(@Part file: MultipartBody.Part): Call<ApiResponse<String>>

    /**
     * Sends no body.
     */
    @POST("mypage_profile_del")
    fun deleteImageProfile(): Call<ApiResponse<Any>>

    /* UPDATE SHIPPING ADDRESS */
    @POST("mypage_address_ok")
    fun updateShippingAddress(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Login
     */
    @POST("user_login_sms")
    fun userLoginSMS(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * checkPhone, verifyCheckSms, updateIntro and setPassword parse the payload slots as String.
     * Gson accepts a JSON string, number or boolean there, but fails on an object or array.
     */
    @POST("user_phone_check")
    fun checkPhone(@Body body: Map<String, String>): Call<ApiResponse<String>>

    @POST("verify_send_sms")
    fun verifySendSMS(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * Sends the map body, and the payload must fit the String rules noted for checkPhone.
     */
    @POST("verify_check_sms")
    fun verifyCheckSms(@Body body: Map<String, String>): Call<ApiResponse<String>>

    @POST("nick_check")
    fun checkNickName(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * checkNickName, register and login read a User, which ApiResponse may place under data,
     * response, success or the keys mapped to user and userRegister, so callers must check
     * whichever slot the endpoint fills.
     */
    @POST("user_register_sms")
    fun register(@Body body: Map<String, String>): Call<ApiResponse<User>>

    @POST("user_login_phone")
    fun login(@Body body: Map<String, String>): Call<ApiResponse<User>>

    /**
     * checkVersionApp sends no body; versionManager sends a map body, and both parse into Version.
     */
    @POST("mypage_version")
    fun checkVersionApp(): Call<ApiResponse<Version>>

    @POST("ver_manage")
    fun versionManager(@Body body: Map<String, String>): Call<ApiResponse<Version>>

    /**
     * Returns an untyped payload, unlike setPassword, which returns a String.
     */
    @POST("user/change-password")
    fun changePassword(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("profile_update")
    fun updateIntro(@Body body: Map<String, String>): Call<ApiResponse<String>>

    @POST("user/set_password")
    fun setPassword(@Body body: Map<String, String>): Call<ApiResponse<String>>

    /* Save device id*/
    @POST("push_save_device_id")
    fun pushSaveDeviceId(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * update and saveUserChannel take map bodies and return untyped payloads.
     */
    @POST("mypage_update_ok")
    fun update(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    @POST("save_user_channel")
    fun saveUserChannel(@Body body: Map<String, String>): Call<ApiResponse<Any>>

    /**
     * reportArticleSave and setArticleComplain share one signature, map entries plus photo parts,
     * and differ only in path.
     */
    @Multipart
    @POST("article/set_comment_complain")
    fun reportArticleSave(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>

    /**
     * As with the other multipart calls, an empty map together with an empty photos array leaves
     * no parts, and the request fails to build.
     */
    @Multipart
    @POST("article/set_article_complain")
    fun setArticleComplain(
        @PartMap buildMultipart: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part photos: Array<MultipartBody.Part>
    ): Call<ApiResponse<Any>>
}
