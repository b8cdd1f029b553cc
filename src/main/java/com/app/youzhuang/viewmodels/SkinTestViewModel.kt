/*
 * Pairs two skin-score triggers with their results: firing getAllScore or getSkinScore makes the
 * mapped LiveData beside it carry the matching HomeRepository result.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.SkinTest
import com.app.youzhuang.models.SkinTestCheck
import com.app.youzhuang.repositories.HomeRepository

class SkinTestViewModel constructor(homeRepository: HomeRepository) : AppViewModel() {

    val getAllScore = SingleLiveEvent<Void>()

    val getAllScoreSuccess: LiveData<SkinTest> = getAllScore.map(this){
        homeRepository.getAllScore()
    }

    val getSkinScore = SingleLiveEvent<Triple<Int, Array<String>?, Int?>>()

    val getSkinScoreSuccess: LiveData<SkinTestCheck> = getSkinScore.map(this) {
        // The non-null assertion throws if getSkinScore is fired with null, so callers must always
        // send a Triple.
        homeRepository.getSkinScore(it!!)
    }

}
