/*
 * Forwards a string-and-int pair to AuthRepository.updateStateAlarm and returns its result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelUpdateStateAlarmSuccess(private val authRepository: AuthRepository) {
    /**
     * A null pair throws NullPointerException before the repository is reached.
     */
    suspend operator fun CoroutineScope.invoke(userIds: Pair<String, Int>?) =
        authRepository.updateStateAlarm(userIds!!)
}
