/*
 * Exposes community actions (following, posts, comments, hearts, collections, blocking and product
 * lookup) as pairs of a trigger and a derived result. Each trigger is a SingleLiveEvent. Its
 * Success LiveData is built with the map extension, which gets this view model and a block that
 * passes the trigger's value to one CommunityRepository call. The only state the pairs share is
 * the repository, plus refreshLoading for four of them. A screen posts to a trigger and observes
 * the matching Success value.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Comment
import com.app.youzhuang.models.Community
import com.app.youzhuang.models.Concern
import com.app.youzhuang.models.Follower
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.form.CommentForm
import com.app.youzhuang.repositories.CommunityRepository
import com.app.youzhuang.utils.ValidationUtils

/**
 * communityRepository is a constructor parameter, not a property, so it is reached only through
 * the map blocks that capture it.
 */
class ConcernViewModel(communityRepository: CommunityRepository) : AppViewModel() {

    // 他的关注--日志列表
    val followDiary = SingleLiveEvent<Int>()
    /**
     * This pair passes refreshLoading, as do the member list, detail and product lookups, which
     * ties these four requests to that loading state. The other pairs pass only the view model.
     */
    val followDiarySuccess: LiveData<LoadMoreResponse<Concern>> = followDiary.map(this, refreshLoading) {
        // The !! throws NullPointerException if a null page value reaches the block, so the
        // trigger must be given a non-null value.
        communityRepository.followDiaryList(it!!)
    }

    // 他的关注--会员列表
    val followMemberList = SingleLiveEvent<Int>()
    val followMemberListSuccess: LiveData<LoadMoreResponse<Follower>> = followMemberList.map(this, refreshLoading) {
        communityRepository.followMemberList(it!!)
    }

    // 详情 id
    val communityDetail = SingleLiveEvent<Int>()
    val communityDetailSuccess: LiveData<Community> = communityDetail.map(this, refreshLoading) {
        communityRepository.communityDetail(it!!)
    }

    // 检查关注状态
    val followCheck = SingleLiveEvent<Int>()
    val followCheckSuccess: LiveData<Follower> = followCheck.map(this) {
        communityRepository.followCheck(it!!)
    }

    // 删除某人的关注; the result is the member's id, so a list updates the row it asked for
    val deleteFollow = SingleLiveEvent<Int>()
    /**
     * The repository result is thrown away and the block's last expression, the id, becomes the
     * value. If followRemove throws, that line is not reached.
     */
    val deleteFollowSuccess: LiveData<Any> = deleteFollow.map(this) {
        communityRepository.followRemove(it!!)
        it
    }

    // 关注保存; the result is the member's id, as above
    val followSave = SingleLiveEvent<Int>()
    val followSaveSuccess: LiveData<Any> = followSave.map(this) {
        communityRepository.followSave(it!!)
        it
    }


    // 评论列表 Pair<postId, commentId>
    val commentList = SingleLiveEvent<Pair<Int, Int>>()
    /**
     * The whole Pair goes to the repository unchanged, and the repository decides how postId and
     * commentId are used.
     */
    val commentListSuccess: LiveData<LoadMoreResponse<Comment>> = commentList.map(this) {
        communityRepository.commentList(it!!)
    }

    // 评论评论 Pair<postId, commentId>
    val commentSubList = SingleLiveEvent<Pair<Int, Int>>()
    val commentSubListSuccess: LiveData<LoadMoreResponse<Comment>> = commentSubList.map(this) {
        communityRepository.commentSubList(it!!)
    }

    // 保存评论
    val commentForm = CommentForm()
    /**
     * The form object itself is the trigger. The content check runs first, so if it throws,
     * commentSave is never called.
     */
    val commentSaveSuccess: LiveData<Comment> = commentForm.map(this) {
        ValidationUtils.checkCommunityComment(it.content)
        communityRepository.commentSave(it)
    }

    // 评论心。动作：保存心，取消心
    val commentHeartSave = SingleLiveEvent<Int>()
    val commentHeartSaveSuccess: LiveData<Comment> = commentHeartSave.map(this) {
        communityRepository.commentHeartSave(it!!)
    }

    // 删除评论
    val commentRemove = SingleLiveEvent<Int>()
    val commentRemoveSuccess: LiveData<Any> = commentRemove.map(this) {
        communityRepository.commentRemove(it!!)
    }

    // 给日志点【嗨】动作
    val communityHeartSave = SingleLiveEvent<Int>()
    val communityHeartSaveSuccess: LiveData<Community> = communityHeartSave.map(this) {
        communityRepository.communityHeartSave(it!!)
    }

    // 给日志点【收藏】动作
    val communityCollectionSave = SingleLiveEvent<Int>()
    val communityCollectionSaveSuccess: LiveData<Community> = communityCollectionSave.map(this) {
        communityRepository.communityCollectionSave(it!!)
    }

    // 给日志，删除动作
    val communityRemove = SingleLiveEvent<Int>()
    val communityRemoveSuccess: LiveData<Any> = communityRemove.map(this) {
        communityRepository.communityRemove(it!!)
    }

    // 日志列表查询
    val communityList = SingleLiveEvent<Triple<Int?, Int?, String?>>()
    /**
     * Only the Triple itself must be non-null. Each of its three fields may be null and is passed
     * to communityList as it is.
     */
    val communityListSuccess: LiveData<LoadMoreResponse<Community>> = communityList.map(this) {
        communityRepository.communityList(it!!)
    }

    // 商品详情
    val productDetail = SingleLiveEvent<String>()
    val productDetailSuccess: LiveData<Product> = productDetail.map(this, refreshLoading)  {
        communityRepository.productDetail(it!!)
    }

    // 屏蔽日志
    val blockCommunity = SingleLiveEvent<Int>()
    val blockCommunitySuccess: LiveData<Any> = blockCommunity.map(this) {
        communityRepository.blockCommunity(it!!)
    }

    // 屏蔽此人所有日志
    val blockUser = SingleLiveEvent<Int>()
    val blockUserSuccess: LiveData<Any> = blockUser.map(this) {
        communityRepository.blockUser(it!!)
    }
}
