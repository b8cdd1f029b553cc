/*
 * Suspending wrapper around authRepository.getMyShippingAddress(); invoke ignores its Void?
 * argument and needs a CoroutineScope receiver.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class GetMyShippingAddressSuccess(private val authRepository: AuthRepository) {
    suspend operator fun CoroutineScope.invoke(v: Void?) = authRepository.getMyShippingAddress()
}
