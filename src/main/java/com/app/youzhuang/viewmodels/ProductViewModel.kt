/*
 * Pairs each product request trigger with a derived result stream. Screens post an id, nothing, or
 * a filled review form into a trigger, and the mapped lambda runs the matching repository call
 * with this view model passed as owner. Only the review-save path validates its input first. The
 * list-style loads pass refreshLoading, and the store call passes null for loading.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.form.ReviewForm
import com.app.youzhuang.repositories.ProductRepository
import com.app.youzhuang.utils.ValidationUtils

class ProductViewModel(productRepository: ProductRepository) : AppViewModel() {
    val productGetInfo = SingleLiveEvent<Int>()
    /**
     * it!! throws if a null id is posted, so callers must always post an id.
     */
    val productGetInfoSuccess = productGetInfo.map(viewModel = this) {
        productRepository.productGetInfo(it!!)
    }

    val storeProduct = SingleLiveEvent<Int>()
    /**
     * Passing null for liveLoading replaces the default loading indicator for this call.
     */
    val storeProductSuccess = storeProduct.map(viewModel = this, liveLoading = null) {
        productRepository.storeProduct(it!!)
    }

    /**
     * A Void trigger carries no payload, so it can only be fired with null.
     */
    val getReviewKeywords = SingleLiveEvent<Void>()
    val getReviewKeywordsSuccess = getReviewKeywords.map(viewModel = this) {
        productRepository.getReviewKeywords()
    }

    val reviewForm: ReviewForm = ReviewForm()
    val saveReviewProductSuccess = reviewForm.map(viewModel = this) {
        // This check runs before the save, so if it throws, productSaveMainReview is skipped.
        ValidationUtils.checkReviewProduct(it)
        productRepository.productSaveMainReview(it)
    }

    val productRemoveReview = SingleLiveEvent<Int>()
    val productRemoveReviewSuccess = productRemoveReview.map(viewModel = this) {
        productRepository.productRemoveReview(it!!)
    }

    val productLikeReview = SingleLiveEvent<Int>()
    val productLikeReviewSuccess = productLikeReview.map(viewModel = this) {
        productRepository.productLikeReview(it!!)
    }

    val productGetElements = SingleLiveEvent<Int>()
    val productGetElementsSuccess = productGetElements.map(viewModel = this) {
        productRepository.productGetElements(it!!)
    }

    /**
     * A separate ReviewForm instance keeps list-query fields apart from the review being written
     * in reviewForm.
     */
    val reviewListForm = ReviewForm()
    val reviewListFormSuccess = reviewListForm.map(viewModel = this, liveLoading = refreshLoading) {
        productRepository.productGetListReview(it)
    }

    val productGetElementInfo = SingleLiveEvent<Int>()
    val productGetElementInfoSuccess = productGetElementInfo.map(viewModel = this) {
        productRepository.productGetElementInfo(it!!)
    }

    val getMyPublishedReview = SingleLiveEvent<Int>()
    val getMyPublishedReviewSuccess = getMyPublishedReview.map(viewModel = this) {
        productRepository.getMyPublishedReview(it!!)
    }

    val getGoodListPoint = SingleLiveEvent<Void>()
    val getGoodListPointSuccess = getGoodListPoint.map(viewModel = this, liveLoading = refreshLoading) {
        productRepository.getGoodListPoint()
    }

}
