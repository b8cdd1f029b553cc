/*
 * Gives the splash screen the cached user, plus a saveUserChannel trigger whose string triple goes
 * to AuthRepository and whose outcome appears in saveUserChannelSuccess.
 */
package com.app.youzhuang.viewmodels

import android.support.core.event.SingleLiveEvent
import android.support.core.extensions.map
import androidx.lifecycle.LiveData
import com.app.youzhuang.app.AppViewModel
import com.app.youzhuang.datasource.AppCache
import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

class SplashViewModel constructor(authRepository: AuthRepository, appCache: AppCache): AppViewModel(){

    val user: LiveData<User> = appCache.userLive

    val saveUserChannel = SingleLiveEvent<Triple<String,String,String?>>()

    val saveUserChannelSuccess: LiveData<Any> = saveUserChannel.map(this) {
        // Firing the trigger with null makes this assertion throw.
        authRepository.saveUserChannel(it!!)
    }

}
