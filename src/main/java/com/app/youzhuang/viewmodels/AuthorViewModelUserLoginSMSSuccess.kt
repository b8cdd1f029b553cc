/*
 * Passes a string triple to AuthRepository.userLoginSMS and returns its result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUserLoginSMSSuccess(private val authRepository: AuthRepository) {
    /**
     * A null triple throws NullPointerException, and repository exceptions reach the caller.
     */
    suspend operator fun CoroutineScope.invoke(triple: Triple<String, String, String>?) =
        authRepository.userLoginSMS(triple!!)
}
