/*
 * Returns the CheckIn status from AuthRepository.checkInGetStatus; the Void? parameter defaults to
 * null, so callers may omit it.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.CheckIn
import com.app.youzhuang.repositories.AuthRepository

class CheckInGetStatusSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(param: Void? = null): CheckIn = authRepository.checkInGetStatus()
}
