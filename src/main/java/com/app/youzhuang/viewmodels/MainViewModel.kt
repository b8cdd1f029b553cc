/*
 * Each of three Void events triggers one repository call, which map, given this view model, turns
 * into a success LiveData. A screen fires the event and observes the matching success stream.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map

import androidx.lifecycle.LiveData

import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.models.SkinTrouble
import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository
import com.app.youzhuang.repositories.HomeRepository

/**
 * The repositories are plain constructor parameters, not fields; only the map lambdas below
 * capture them.
 */
class MainViewModel(homeRepository: HomeRepository, authRepository: AuthRepository) : AppViewModel() {

    /**
     * 肌肤困扰
     */
    val skinTrouble = SingleLiveEvent<Void>()
    /**
     * The lambda reads nothing from the Void event, so each firing just repeats the call.
     */
    val skinTroubleSuccess: LiveData<List<SkinTrouble>> = skinTrouble.map(this) { homeRepository.skinTrouble() }

    /**
     * 获取版本管理
     */
    val versionManager = SingleLiveEvent<Void>()
    val versionManagerSuccess: LiveData<Version> = versionManager.map(this) { homeRepository.versionManager() }

    /**
     * 推送保存设备id
     */
    val pushSaveDeviceId = SingleLiveEvent<Void>()
    /**
     * The result is typed Any, so observers get no specific shape.
     */
    val pushSaveDeviceIdSuccess: LiveData<Any> = pushSaveDeviceId.map(this) { authRepository.pushSaveDeviceId() }
}
