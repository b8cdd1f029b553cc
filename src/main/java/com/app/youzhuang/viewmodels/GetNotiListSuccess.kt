/*
 * Passes a page number to authRepository.getNotiList; a null page throws NullPointerException
 * before the repository is called.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class GetNotiListSuccess(private val authRepository: AuthRepository){
    suspend operator fun CoroutineScope.invoke(page: Int?) = authRepository.getNotiList(page!!)

}
