/*
 * Each home-screen or ranking request here is a pair: a trigger event that a caller posts, and a
 * result stream made from it by the map extension, whose block calls one repository method. Home
 * data comes from HomeRepository, while the skin and home ranking lists come from RankRepository.
 * Pairs that pass isLoading = refreshLoading all report to that one shared loading value, so a
 * single refresh indicator covers them together. Pairs without it, such as popup, events, rank,
 * related reviews, point shop and barcode search, leave that value untouched.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.RankRepository

class HomeViewModel(homeRepository: HomeRepository, rankRepository: RankRepository) : AppViewModel() {
    val popUp = SingleLiveEvent<Void>()
    val popUpSuccess = popUp.map(this) { homeRepository.getPopup() }

    val todayView = SingleLiveEvent<Void>()
    /**
     * Passing refreshLoading here means a pull-to-refresh that posts several such triggers shows
     * one indicator for all of them.
     */
    val todayViewSuccess = todayView.map(this, isLoading = refreshLoading) { homeRepository.todayView() }

    val eventList = SingleLiveEvent<Void>()
    val eventListSuccess = eventList.map(this) { homeRepository.getHomeEventList() }

    val banner = SingleLiveEvent<Void>()
    val bannerSuccess = banner.map(this, isLoading = refreshLoading) { homeRepository.getBanner() }

    val forYouList = SingleLiveEvent<Void>()
    val forYouListSuccess = forYouList.map(this, isLoading = refreshLoading) { homeRepository.forYouList() }

    val homeRankCate = SingleLiveEvent<Void>()
    val homeRankCateSuccess = homeRankCate.map(this, isLoading = refreshLoading) { homeRepository.homeRankCate() }

    val homeRank = SingleLiveEvent<Int>()
    /**
     * Triggers with a payload must be posted with a non-null value, because the block asserts it
     * with !! before calling the repository.
     */
    val homeRankSuccess = homeRank.map(this) { homeRepository.homeRank(it!!) }

    val productReviewRelatedList = SingleLiveEvent<Int>()
    val productReviewRelatedListSuccess = productReviewRelatedList.map(this) { homeRepository.productReviewRelatedList(it!!) }

    val newProductList = SingleLiveEvent<Void>()
    val newProductListSuccess = newProductList.map(this, isLoading = refreshLoading) { homeRepository.newProductList() }

    val pointShop = SingleLiveEvent<Void>()
    val pointShopSuccess = pointShop.map(this) { homeRepository.pointShop() }

    val bestReviewer = SingleLiveEvent<Void>()
    val bestReviewerSuccess = bestReviewer.map(this, isLoading = refreshLoading) { homeRepository.bestReviewer() }

    val searchBarcode = SingleLiveEvent<String>()
    val searchBarcodeSuccess = searchBarcode.map(this) { homeRepository.searchBarcode(it!!) }

    val communityMainList = SingleLiveEvent<Void>()
    val communityMainListSuccess = communityMainList.map(this, isLoading = refreshLoading) { homeRepository.communityMainList() }

    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    /**
     * The whole Triple is passed unchanged to the repository, which interprets its parts.
     */
    val skinRankingListSuccess = skinRankingList.map(this, isLoading = refreshLoading) { rankRepository.skinRankingList(it!!) }

    val homeRankingList = SingleLiveEvent<String>()
    val homeRankingListSuccess = homeRankingList.map(this, isLoading = refreshLoading) { rankRepository.homeRankingList(it!!) }
}
