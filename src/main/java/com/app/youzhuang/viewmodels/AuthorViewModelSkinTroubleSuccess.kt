/*
 * Calls HomeRepository.skinTrouble and returns its result, with no real input.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.repositories.HomeRepository
import kotlinx.coroutines.CoroutineScope

internal class AuthorViewModelSkinTroubleSuccess(private val homeRepository: HomeRepository) {
    /**
     * The Void? argument is ignored, so callers may pass null.
     */
    suspend operator fun CoroutineScope.invoke(void: Void?) =
        homeRepository.skinTrouble()
}
