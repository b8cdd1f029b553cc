/*
 * Passes an id to authRepository.myPageFollowList; a null id throws NullPointerException instead
 * of reaching the repository.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

//MypageFollowList
class MyPageFollowListSuccess(private val authRepository: AuthRepository) {
    suspend operator fun CoroutineScope.invoke(id: Int?) = authRepository.myPageFollowList(id!!)
}
