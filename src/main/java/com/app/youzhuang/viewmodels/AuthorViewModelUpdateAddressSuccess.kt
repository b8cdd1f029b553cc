/*
 * Sends a RegisterForm to AuthRepository.updateShippingAddress and returns that call's result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUpdateAddressSuccess(private val authRepository: AuthRepository) {
    /**
     * This is an extension on CoroutineScope, so it can only be called with a scope as receiver.
     */
    suspend operator fun CoroutineScope.invoke(form: RegisterForm) =
        authRepository.updateShippingAddress(form)
}
