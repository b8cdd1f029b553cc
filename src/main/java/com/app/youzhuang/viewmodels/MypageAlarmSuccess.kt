/*
 * Suspending wrapper returning authRepository.mypageAlarm()'s result; its Void? argument is
 * ignored, so null works.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class MypageAlarmSuccess(private val authRepository: AuthRepository) {
    suspend operator fun CoroutineScope.invoke(v: Void?) = authRepository.mypageAlarm()
}
