/*
 * Hands a RegisterForm to AuthRepository.setPassword and returns what that suspend call yields.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelSetPasswordSuccess(private val authRepository: AuthRepository) {
    /**
     * The form is non-nullable, so no null check happens here.
     */
    suspend operator fun CoroutineScope.invoke(form: RegisterForm) =
        authRepository.setPassword(form)
}
