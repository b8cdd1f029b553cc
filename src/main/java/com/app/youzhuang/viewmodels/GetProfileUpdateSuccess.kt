/*
 * Suspending wrapper over authRepository.getProfileUpdate(); the Void? argument is never read, so
 * null is fine.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class GetProfileUpdateSuccess(private val authRepository: AuthRepository){
    suspend operator fun CoroutineScope.invoke(v: Void?) = authRepository.getProfileUpdate()
}
