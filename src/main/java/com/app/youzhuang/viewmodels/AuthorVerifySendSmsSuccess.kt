package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 发送短信验证码
 */
class AuthorVerifySendSmsSuccess constructor(private val authRepository: AuthRepository) {
    /**
     * The scope argument is unused, so cancellation follows the caller's coroutine, and the triple
     * is unpacked into the repository's four arguments in order.
     */
    suspend operator fun invoke(scope: CoroutineScope, triple: Triple<String, String, Pair<Boolean, Boolean>>) =
            authRepository.verifySendSMS(triple.first, triple.second, triple.third.first, triple.third.second)
}
