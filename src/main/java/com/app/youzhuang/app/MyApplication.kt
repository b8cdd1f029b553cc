/*
 * Sets up the app-wide state at startup. It stores the application context, resets the shared
 * dependency container, registers the context as a single bean and ApiService as a factory, then
 * builds the view model factory over that container. The ApiService factory looks up
 * TokenInterceptor with !!, so asking for ApiService fails unless that interceptor can be found in
 * the container.
 */
package com.app.youzhuang.app

import android.app.Application
import android.content.Context
import android.support.core.di.DependenceContext
import android.support.core.factory.ViewModelFactory
import com.app.youzhuang.datasource.ApiService
import com.app.youzhuang.interceptor.TokenInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        val beans = DependenceContext.sInstance
        beans.clear()
        beans.single(Context::class.java, this)
        beans.factory(ApiService::class.java) {
            // Every request goes through the token interceptor, and each call may take 30 seconds
            // to connect and 30 to read before it fails.
            val client = OkHttpClient.Builder()
                .addInterceptor(beans.lookup(TokenInterceptor::class.java)!!.instance as TokenInterceptor)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build()
            // The base URL comes from the system property when it is set, otherwise from the
            // constant. Retrofit requires a base URL that ends with a slash.
            Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, BASE_URL))
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
        }
        ViewModelFactory.sInstance = ViewModelFactory(beans)
    }

    companion object {
        const val BASE_URL = "https://api.service.example/api/"

        /** The system property that points the app at another server. */
        const val BASE_URL_PROPERTY = "youzhuang.baseUrl"

        /**
         * This is set in onCreate. Reading it before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var context: Context
    }
}
