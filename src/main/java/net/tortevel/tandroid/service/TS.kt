/*
 * Builds Retrofit TsekService instances against an endpoint taken from the tsek.server system
 * property, over OkHttp clients that differ in timeouts and caching. Every property getter here
 * runs on each read, so each read builds a new client and Retrofit instance. Every OkHttp client
 * built here adds TsekInterceptor, which adds identification and auth headers from TsekApp and
 * toasts on unsuccessful responses.
 */
package net.tortevel.tandroid.service

import android.widget.Toast

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import net.tortevel.tandroid.TsekApp

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TS {
    /**
     * Read once, when TS is first accessed, so the property must be set before then to take
     * effect.
     */
    private var END_POINT = System.getProperty("tsek.server", "https://www.service.example")
    /**
     * One timeout in seconds applies to connect, read and write alike; service uses the default of
     * 120.
     */
    private fun client(timeout: Long = 120): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(timeout, TimeUnit.SECONDS)
            .writeTimeout(timeout, TimeUnit.SECONDS)
            .connectTimeout(timeout, TimeUnit.SECONDS)
            .addNetworkInterceptor(TsekInterceptor())
            .build()
    }

    private val cachedClient: OkHttpClient
        get() {
            // Each access creates a new Cache over the same responses directory in the app cache
            // dir, capped at 10 × 1024 × 1024 = 10,485,760 bytes.
            val cacheDir = File(TsekApp.appContext.cacheDir, "responses")
            val cacheSize = 10 * 1024 * 1024 // 10 MiB
            val cache = Cache(cacheDir, cacheSize.toLong())
            // Here the interceptor is an application interceptor, so it runs once per call even
            // when the response comes from cache, unlike the network interceptors on the other
            // clients.
            return OkHttpClient.Builder()
                .cache(cache)
                .readTimeout(180, TimeUnit.SECONDS)
                .writeTimeout(180, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(TsekInterceptor())
                .cache(cache)
                .build()
        }
    private val quickClient: OkHttpClient
        get() = OkHttpClient.Builder()
            .readTimeout(5, TimeUnit.SECONDS)
            .writeTimeout(5, TimeUnit.SECONDS)
            .connectTimeout(5, TimeUnit.SECONDS)
            .addNetworkInterceptor(TsekInterceptor())
            .build()
    val quickService: TsekService
        get() = Retrofit.Builder()
            .baseUrl(END_POINT)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .build()
            .create(TsekService::class.java)


    val service: TsekService
        get() = Retrofit.Builder()
            .baseUrl(END_POINT)
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client())
            .build()
            .create(TsekService::class.java)

    // Adds the app's identification headers and shows a toast on the main thread for failed responses.
    private class TsekInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            // addHeader appends rather than replaces, so a request already carrying one of these
            // names sends it twice.
            val request = chain.request().newBuilder()
                .addHeader("User-Agent", "tsek.android")
                .addHeader("Authorization", TsekApp.token)
                .addHeader("application", "tsek.android.v2")
                .addHeader("version", TsekApp.appVersion.toString())
                .addHeader("device-id", TsekApp.serialNumber)
                .build()

            val response = chain.proceed(request)
            if (!response.isSuccessful) {
                // intercept runs on an OkHttp worker thread and a toast must be shown from the
                // main thread, so it is posted to Dispatchers.Main while the response returns at
                // once.
                GlobalScope.launch(Dispatchers.Main) {
                    // For example, 503 gives the server message, 401 or 403 the permissions
                    // message, and 404 falls through to Unknown Error.
                    val toast = if (response.code() >= 500) {
                        Toast.makeText(
                            TsekApp.appContext,
                            "Server returned an error in response.",
                            Toast.LENGTH_LONG
                        )
                    } else if (response.code() == 403 || response.code() == 401) {
                        Toast.makeText(
                            TsekApp.appContext,
                            "You do not have enough permissions for that.",
                            Toast.LENGTH_LONG
                        )
                    } else {
                        Toast.makeText(TsekApp.appContext, "Unknown Error", Toast.LENGTH_LONG)
                    }

                    toast.show()
                }
            }

            // Failed responses are passed back unchanged, so callers still see and handle the
            // error.
            return response
        }
    }
}
