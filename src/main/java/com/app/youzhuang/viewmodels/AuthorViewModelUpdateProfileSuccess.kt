/*
 * Sends a RegisterForm to AuthRepository.updateProfile and returns that call's result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUpdateProfileSuccess(private val authRepository: AuthRepository) {
    /**
     * Suspends until the repository call finishes, with no extra handling of its result or
     * failures.
     */
    suspend operator fun CoroutineScope.invoke(form: RegisterForm) =
        authRepository.updateProfile(form)
}
