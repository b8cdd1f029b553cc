/*
 * Returns the UserBlock from AuthRepository.getBlockUser; the Void? parameter defaults to null, so
 * callers may omit it.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.UserBlock
import com.app.youzhuang.repositories.AuthRepository

class GetBlockUserSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(param: Void? = null): UserBlock = authRepository.getBlockUser()
}
