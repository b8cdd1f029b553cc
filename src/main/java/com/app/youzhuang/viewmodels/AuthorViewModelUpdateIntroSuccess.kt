/*
 * Forwards the about string to AuthRepository.updateIntro and returns its result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUpdateIntroSuccess(private val authRepository: AuthRepository) {
    /**
     * A null value throws NullPointerException, while an empty string passes through unchanged.
     */
    suspend operator fun CoroutineScope.invoke(about: String?) =
        authRepository.updateIntro(about!!)
}
