/*
 * Adds an Authorization header to each outgoing OkHttp request when the cached user has a token.
 * The header is "Bearer " followed by that token.
 */
package com.app.youzhuang.interceptor

import android.support.core.di.Inject
import com.app.youzhuang.datasource.AppCache
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

@Inject(singleton = true)
class TokenInterceptor(
    private val appCache: AppCache
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // A null user or an empty token sends the request unchanged. header() replaces any
        // Authorization value already on the request.
        if (appCache.getUser()?.token.isNullOrEmpty().not()) {
            val builder = request.newBuilder()
            request = builder
                .header("Authorization", "Bearer " + appCache.getUser()?.token)
                .build()
        }
        return chain.proceed(request)
    }
}
