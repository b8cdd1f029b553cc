/*
 * Passes an integer pair to AuthRepository.removeBlockUser and returns its result.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelRemoveBlockUserSuccess(private val authRepository: AuthRepository) {
    /**
     * A null item throws NullPointerException before the repository is called.
     */
    suspend operator fun CoroutineScope.invoke(item: Pair<Int, Int>?) =
        authRepository.removeBlockUser(item!!)
}
