/*
 * Passes the Int pair to AuthRepository.myPageAddFollow and returns its Int; a null pair throws
 * NullPointerException.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository

class FollowSaveSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(findCustomer: Pair<Int, Int>?): Int = authRepository.myPageAddFollow(findCustomer!!)
}
