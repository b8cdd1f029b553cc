/*
 * Unpacks a triple of three strings, in order, into loginPassword's arguments; a null triple
 * throws NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class LoginSuccess(private val authRepository: AuthRepository) {
    suspend operator fun CoroutineScope.invoke(triple: Triple<String,String,String>?) = authRepository.loginPassword(triple!!.first, triple.second, triple.third)
}
