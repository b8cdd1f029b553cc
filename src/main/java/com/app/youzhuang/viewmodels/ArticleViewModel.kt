/*
 * Pairs each request event with a LiveData that, once the event is fired, runs the matching
 * community repository call and carries its result. Screens post a value into an event field, such
 * as an article id or a tuple of ids and paging values, then observe the matching success field.
 * The article list and stored-article requests also pass refreshLoading to map.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Article
import com.app.youzhuang.models.ArticleComment
import com.app.youzhuang.models.ArticleDetail
import com.app.youzhuang.models.ArticleList
import com.app.youzhuang.models.Category
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * The repository is only captured by the mapping lambdas below and is not kept as a property.
 */
class ArticleViewModel(
    communityRepository: CommunityRepository
) : AppViewModel() {

    /**
     * The Void payload means firing this event only triggers the category load, with no argument
     * passed on.
     */
    val articleGetCategory = SingleLiveEvent<Void>()
    val articleGetCategorySuccess: LiveData<Category> = articleGetCategory.map(this) {
        communityRepository.articleGetCategory()
    }

    val articleList = SingleLiveEvent<String>()
    /**
     * refreshLoading is passed only here and for myStoreArticle, unlike the other mappings.
     */
    val articleListSuccess: LiveData<ArticleList> = articleList.map(this, refreshLoading) {
        // The non-null assertion throws if a null value is posted to this event, as it does in the
        // other mappings that use it.
        communityRepository.articleList(it!!)
    }

    val articleDetail = SingleLiveEvent<Int>()
    val articleDetailSuccess: LiveData<ArticleDetail> = articleDetail.map(this) {
        communityRepository.articleDetail(it!!)
    }

    val articleSetThumbsUp = SingleLiveEvent<Int>()
    val articleSetThumbsUpSuccess: LiveData<Article> = articleSetThumbsUp.map(this) {
        communityRepository.articleSetThumbsUp(it!!)
    }

    val articleSetStoreUp = SingleLiveEvent<Int>()
    val articleSetStoreUpSuccess: LiveData<Article> = articleSetStoreUp.map(this) {
        communityRepository.articleSetStoreUp(it!!)
    }

    val articleCommentMainList = SingleLiveEvent<Pair<Int, Int>>()
    val articleCommentMainListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentMainList.map(this) {
        communityRepository.articleCommentMainList(it!!)
    }

    val articleCommentSubList = SingleLiveEvent<Triple<Int, Int, Int>>()
    val articleCommentSubListSuccess: LiveData<LoadMoreResponse<ArticleComment>> = articleCommentSubList.map(this) {
        communityRepository.articleCommentSubList(it!!)
    }

    val articleSaveComment = SingleLiveEvent<Triple<Int, Int, String>>()
    val articleSaveCommentSuccess: LiveData<ArticleComment> = articleSaveComment.map(this) {
        // The third element, the comment text, is checked first, so the repository save runs only
        // after checkArticleComment returns.
        ValidationUtils.checkArticleComment(it!!.third)
        communityRepository.articleSaveComment(it)
    }

    val articleLikeComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleLikeCommentSuccess: LiveData<ArticleComment> = articleLikeComment.map(this) {
        communityRepository.articleLikeComment(it!!)
    }

    val articleRemoveComment = SingleLiveEvent<Pair<Int, Int>>()
    val articleRemoveCommentSuccess: LiveData<Any> = articleRemoveComment.map(this) {
        communityRepository.articleRemoveComment(it!!)
    }

    val myStoreArticle = SingleLiveEvent<Int>()
    val myStoreArticleSuccess: LiveData<ArticleList> = myStoreArticle.map(this, refreshLoading) {
        // Passes the event value without a non-null assertion, unlike the other mappings.
        communityRepository.myStoreArticle(it)
    }
}
