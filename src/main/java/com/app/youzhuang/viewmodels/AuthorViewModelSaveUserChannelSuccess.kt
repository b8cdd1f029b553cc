/*
 * Passes a string triple to AuthRepository.saveUserChannel and returns its result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelSaveUserChannelSuccess(private val authRepository: AuthRepository) {
    /**
     * A null triple throws NullPointerException, and the call needs a CoroutineScope receiver.
     */
    suspend operator fun CoroutineScope.invoke(triple: Triple<String, String, String>?) =
        authRepository.saveUserChannel(triple!!)
}
