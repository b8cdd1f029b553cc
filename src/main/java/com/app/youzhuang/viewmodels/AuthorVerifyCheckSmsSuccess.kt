package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

/**
 * 验证短信验证码
 */
class AuthorVerifyCheckSmsSuccess constructor(private val authRepository: AuthRepository) {
    /**
     * The scope argument is never read, so the call runs on the caller's coroutine; the triple is
     * unpacked into the repository's four arguments in order.
     */
    suspend operator fun invoke(scope: CoroutineScope, triple: Triple<String, String, Pair<Boolean, String>>) =
            authRepository.verifyCheckSms(triple.first, triple.second, triple.third.first, triple.third.second)
}
