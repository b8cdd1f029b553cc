/*
 * Passes the nickname to AuthRepository.checkNickName and returns the resulting User; a null
 * nickname throws NullPointerException before any call.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.User
import com.app.youzhuang.repositories.AuthRepository

class CheckNickNameSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(nickName: String?): User = authRepository.checkNickName(nickName!!)
}
