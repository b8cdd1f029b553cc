/*
 * Suspending wrapper that ignores its Void? argument and returns authRepository.getProfile()'s
 * result unchanged.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class GetProfileSuccess(private val authRepository: AuthRepository){
    suspend operator fun CoroutineScope.invoke(void: Void?) = authRepository.getProfile()
}
