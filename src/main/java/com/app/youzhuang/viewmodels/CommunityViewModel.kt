/*
 * Exposes community actions as pairs of a trigger and a result stream: the view posts a value to a
 * SingleLiveEvent or fills a form, and the matching map(this, ...) runs its lambda with that value
 * and publishes what the lambda returns. Form actions first call a ValidationUtils check on the
 * same form object and then pass it to CommunityRepository. The list, search and product mappings
 * pass the inherited refreshLoading as the second argument; a few pass null.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.form.CommunityForm
import com.app.youzhuang.models.form.ReportCommentForm
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

class CommunityViewModel(
    communityRepository: CommunityRepository
) : AppViewModel() {

    //获取相关的话题
    val communityTopicList = SingleLiveEvent<String>()
    /**
     * The it!! throws if null is posted, so the caller must post a non-null string.
     */
    val communityTopicListSuccess =
        communityTopicList.map(this) { communityRepository.communityTopicList(it!!) }

    //检查话题
    val checkTopic = SingleLiveEvent<ArrayList<String>>()
    /**
     * This only validates the posted list and makes no repository call; the image check below
     * works the same way.
     */
    val checkTopicSuccess =
            checkTopic.map(this, null) { ValidationUtils.checkTopic(it!!) }
    //检查图片
    val checkImage = SingleLiveEvent<ArrayList<String>>()
    val checkImageSuccess =
        checkImage.map(this, null) { ValidationUtils.checkImage(it!!) }

    //发布评论
    val communityForm = CommunityForm()
    /**
     * The checkCommunity result is discarded, so only an exception thrown from it can keep
     * saveCommunity from running.
     */
    val saveCommunitySuccess =
        communityForm.map(this) { form ->
            ValidationUtils.checkCommunity(form)
            communityRepository.saveCommunity(form)
        }

    //发布文章
    val communityFormRelease = CommunityForm()
    /**
     * This uses the same check as the save path but a separate form and releaseCommunity, so
     * filling one form does not trigger the other.
     */
    val checkCommunityReleaseSuccess =
        communityFormRelease.map(this, null) { form ->
            ValidationUtils.checkCommunity(form)
            communityRepository.releaseCommunity(form)
        }

    //核心词
    val communityKeywordList = SingleLiveEvent<Nothing>()
    /**
     * Nothing has no values, so only null can be posted here; the lambda ignores it and just
     * fetches the keyword list.
     */
    val communityKeywordListSuccess =
        communityKeywordList.map(this) { communityRepository.communityKeywordList() }

    //发现列表（推荐）
    val communityTuijianList = SingleLiveEvent<Int>()
    /**
     * The posted Int is handed to the repository as the page, so each new page is a new post.
     */
    val communityTuijianListSuccess =
        communityTuijianList.map(this, refreshLoading) { page -> communityRepository.communityTuijianList(page!!) }

    //文章收藏
    val communityHeartSave = SingleLiveEvent<Int>()
    val communityHeartSaveSuccess =
        communityHeartSave.map(this) { communityRepository.communityHeartSave(it!!) }
    //历史搜索
    val searchHistoryDB = SingleLiveEvent<Int>()
    val searchHistoryDBSuccess =
        searchHistoryDB.map(this) { communityRepository.searchHistoryDB(it!!) }

    //评论举报
    val reportCommentForm = ReportCommentForm()
    /**
     * Four report flows share ReportCommentForm and the checkReportComment gate, and differ only
     * in the repository method that receives the form.
     */
    val commentReportSaveSuccess =
        reportCommentForm.map(this) { form -> ValidationUtils.checkReportComment(form)
            communityRepository.commentReportSave(form) }

    //文章评论举报
    val reportArticleCommentForm = ReportCommentForm()
    val reportArticleCommentFormSuccess =
        reportArticleCommentForm.map(this) { form -> ValidationUtils.checkReportComment(form)
            communityRepository.reportArticleSave(form) }

    //文章投诉
    val reportArticleForm = ReportCommentForm()
    val reportArticleFormSuccess =
        reportArticleForm.map(this) { form -> ValidationUtils.checkReportComment(form)
            communityRepository.setArticleComplain(form) }


    //文章举报
    val communityReportSave = ReportCommentForm()
    val communityReportSaveSuccess =
        communityReportSave.map(this) { form -> ValidationUtils.checkReportComment(form)
            communityRepository.communityReportSave(form) }

    //查询文章
    val searchForm = SearchForm()
    /**
     * The lambda parameter shadows the searchForm field.
     */
    val searchSuccess =
        searchForm.map(this, refreshLoading) { searchForm -> communityRepository.searchCommunityTuijianList(searchForm) }

    //文章列表
    val communityList = SingleLiveEvent<Triple<Int?, Int?, String?>>()
    /**
     * The Triple's parts may be null, but the Triple itself must not be, because of it!!.
     */
    val communityListSuccess =
        communityList.map(this, refreshLoading) { communityRepository.communityList(it!!) }

    //文章用户列表
    val communityUserList = SingleLiveEvent<Pair<Int?,Int>>()
    val communityUserListSuccess =
        communityUserList.map(this, refreshLoading) { communityRepository.communityUserList(it!!) }

    //查询产品
    val searchProductForm = SearchForm()
    val searchProductSuccess =
        searchProductForm.map(this, refreshLoading) { searchProductForm ->
            communityRepository.productList(searchProductForm)
        }

    //产品详情
    val productDetail = SingleLiveEvent<String>()
    val productDetailSuccess =
        productDetail.map(this, refreshLoading) {
            communityRepository.productDetail(it!!)
        }


    //拉黑用户
    val blockCommunity = SingleLiveEvent<Int>()
    /**
     * The posted Int goes straight to blockCommunity.
     */
    val blockCommunitySuccess =
        blockCommunity.map(this) { communityRepository.blockCommunity(it!!) }

}
