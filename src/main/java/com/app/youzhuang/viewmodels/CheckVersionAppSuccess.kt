/*
 * Returns the Version from AuthRepository.checkVersionApp; the Void? parameter defaults to null,
 * so callers may omit it.
 */
package com.app.youzhuang.viewmodels

import com.app.youzhuang.models.Version
import com.app.youzhuang.repositories.AuthRepository

class CheckVersionAppSuccess internal constructor(private val authRepository: AuthRepository) {
    suspend operator fun invoke(param: Void? = null): Version = authRepository.checkVersionApp()
}
