/*
 * Calls AuthRepository.deleteImageProfile with no input and returns its untyped Any? result; the
 * Void? parameter may be omitted.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class DeleteImageProfileSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(param: Void? = null): Any? = authRepository.deleteImageProfile()
}
