/*
 * A view model factory that builds each requested class through DependenceContext.create, which
 * resolves constructor parameters from its beans.
 */
package android.support.core.factory

import android.support.core.di.DependenceContext
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds view models by constructor injection from DependenceContext.
 */
class ViewModelFactory(private val context: DependenceContext) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = context.create(modelClass) as T

    companion object {
        /**
         * This must be assigned before any screen asks for a view model, or accessing it throws.
         */
        lateinit var sInstance: ViewModelFactory
    }
}
