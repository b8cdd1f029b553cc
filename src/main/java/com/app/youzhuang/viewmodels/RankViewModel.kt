/*
 * Exposes ranking, recommendation, category and search data to the UI, each as a trigger paired
 * with a result LiveData. A caller fires a trigger, usually a SingleLiveEvent and for search the
 * SearchForm, and the map extension runs the matching RankRepository or HomeRepository call with
 * the trigger's value. The result is published on the paired Success LiveData that the screen
 * observes. The repositories are only captured by these lambdas, so no fetch happens until a
 * trigger fires.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.app.network.LoadMoreResponse
import com.app.youzhuang.models.Category
import com.app.youzhuang.models.Product
import com.app.youzhuang.models.ProductForYou
import com.app.youzhuang.models.ProductRecent
import com.app.youzhuang.models.Rank
import com.app.youzhuang.models.RankCategory
import com.app.youzhuang.models.UserProfile
import com.app.youzhuang.models.form.SearchForm
import com.app.youzhuang.repositories.HomeRepository
import com.app.youzhuang.repositories.RankRepository
import com.google.gson.internal.LinkedTreeMap

class RankViewModel(rankRepository: RankRepository, homeRepository: HomeRepository) :
    AppViewModel() {

    /**
     * A Void? trigger carries no payload, so firing it just asks the repository for a fresh
     * result.
     */
    val forYouList = SingleLiveEvent<Void?>()
    /**
     * Passing refreshLoading ties this load to that indicator; newProductList, getProfile,
     * searchCategoryList and homeRankCate omit it and load without it.
     */
    val forYouListSuccess: LiveData<ProductForYou> = forYouList.map(this, refreshLoading) {
        rankRepository.forYouList()
    }
    val productRecent = SingleLiveEvent<Void?>()
    val productRecentSuccess: LiveData<ProductRecent> = productRecent.map(this, refreshLoading) {
        rankRepository.productRecent()
    }
    val foryouHowAbout = SingleLiveEvent<Void?>()
    /**
     * The result keeps Gson's LinkedTreeMap type, mapping string keys to product lists, as the
     * repository returns it.
     */
    val foryouHowAboutSuccess: LiveData<LinkedTreeMap<String, ArrayList<Product>>> =
        foryouHowAbout.map(this, refreshLoading) {
            rankRepository.foryouHowAbout()
        }

    val newProductList = SingleLiveEvent<Void?>()
    val newProductListSuccess: LiveData<List<Product>> = newProductList.map(this) {
        rankRepository.newProductList()
    }

    val getProfile = SingleLiveEvent<Void?>()
    val getProfileSuccess: LiveData<UserProfile> = getProfile.map(this) {
        rankRepository.getProfile()
    }

    /**
     * The payload must be non-null when the trigger fires, since it!! throws NullPointerException
     * otherwise; the same holds for every Pair and Triple trigger below.
     */
    val rankingListByCate = SingleLiveEvent<Pair<Int, String>>()
    val rankingListByCateSuccess: LiveData<LoadMoreResponse<Rank>> =
        rankingListByCate.map(this, refreshLoading) {
            rankRepository.rankingListByCate(it!!)
        }

    val skinRankingList = SingleLiveEvent<Triple<Int, String, Int>>()
    val skinRankingListSuccess: LiveData<LoadMoreResponse<Rank>> =
        skinRankingList.map(this, refreshLoading) {
            rankRepository.skinRankingList(it!!)
        }

    val getSkinData = SingleLiveEvent<Triple<Int, Int, Int>>()
    val getSkinDataSuccess: LiveData<LoadMoreResponse<Rank>> = getSkinData.map(this, refreshLoading) {
        rankRepository.getSkinData(it!!)
    }

    val getAgeData = SingleLiveEvent<Pair<Int, Int>>()
    val getAgeDataSuccess: LiveData<LoadMoreResponse<Rank>> = getAgeData.map(this, refreshLoading) {
        rankRepository.getAgeData(it!!)
    }

    val rankingAllList = SingleLiveEvent<Pair<String, Int>>()
    val rankingAllListSuccess: LiveData<LoadMoreResponse<Rank>> =
        rankingAllList.map(this, refreshLoading) {
            rankRepository.rankingAllList(it!!)
        }

    val searchCategoryList = SingleLiveEvent<Void?>()
    val searchCategoryListSuccess: LiveData<List<Category>> = searchCategoryList.map(this) {
        homeRepository.searchCategoryList()
    }

    val homeRankCate = SingleLiveEvent<Void?>()
    val homeRankCateSuccess: LiveData<List<RankCategory>> = homeRankCate.map(this) {
        homeRepository.homeRankCate()
    }

    /**
     * The form itself is the trigger here, and whatever value it supplies is handed unchanged to
     * productList.
     */
    val searchForm = SearchForm()
    val searchFormSuccess: LiveData<LoadMoreResponse<Product>> = searchForm.map(this, refreshLoading) {
        homeRepository.productList(it)
    }

    val todayView = SingleLiveEvent<Void?>()
    val todayViewSuccess: LiveData<ProductRecent> = todayView.map(this, refreshLoading) {
        homeRepository.todayView()
    }
}
