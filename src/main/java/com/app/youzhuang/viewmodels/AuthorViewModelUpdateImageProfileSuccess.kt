/*
 * Passes a Uri to AuthRepository.updateImageProfile and returns its result.
 */
package com.app.youzhuang.viewmodels

import android.net.Uri
import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUpdateImageProfileSuccess(private val authRepository: AuthRepository) {
    /**
     * A null uri throws NullPointerException before any repository work starts.
     */
    suspend operator fun CoroutineScope.invoke(uri: Uri?) =
        authRepository.updateImageProfile(uri!!)
}
