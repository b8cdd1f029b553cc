/*
 * Passes the page number, null included, straight to authRepository.productScrapList without
 * checking it here.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.AuthRepository
import kotlinx.coroutines.CoroutineScope

class ProductScrapListSuccess(private val authRepository: AuthRepository) {
    suspend operator fun CoroutineScope.invoke(page: Int?) = authRepository.productScrapList(page)
}
