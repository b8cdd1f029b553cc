/*
 * Calls AuthRepository.cancelAccount with the given reason; a null reason throws
 * NullPointerException before the repository is reached.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class CancelAccountSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(reason: String?): Any? = authRepository.cancelAccount(reason!!)
}
