/*
 * Calls AuthRepository.dailyCheckIn and returns the CheckIn wrapped in ApiResponse, whereas
 * CheckInGetStatusSuccess returns a bare CheckIn.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.app.network.ApiResponse
import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.repositories.AuthRepository

class DailyCheckInSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(param: Void? = null): ApiResponse<CheckIn> = authRepository.dailyCheckIn()
}
