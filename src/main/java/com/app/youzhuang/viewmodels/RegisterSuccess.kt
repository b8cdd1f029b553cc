/*
 * Hands a RegisterForm to authRepository.register unchanged; the parameter is non-nullable, so
 * Kotlin callers cannot pass null.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.form.RegisterForm
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class RegisterSuccess(private val authRepository: AuthRepository){
    suspend operator fun CoroutineScope.invoke(form: RegisterForm) = authRepository.register(form)
}
