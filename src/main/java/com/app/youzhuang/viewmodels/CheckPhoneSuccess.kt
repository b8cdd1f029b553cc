/*
 * Passes the pair of Strings to AuthRepository.checkPhone and returns its String; a null pair
 * throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class CheckPhoneSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(numberPhoneData: Pair<String, String>?): String = authRepository.checkPhone(numberPhoneData!!)
}
