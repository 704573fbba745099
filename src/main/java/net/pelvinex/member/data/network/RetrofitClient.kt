/*
 * Builds one Retrofit ApiService for the whole app and hands it to callers. init must run before
 * any read of apiService or getApiService(). It sets up an OkHttp client with auth and logging
 * interceptors and a Gson converter, then stores the service that those reads return.
 */
package net.pelvinex.member.data.network

import android.app.Application

import java.util.concurrent.TimeUnit

import net.pelvinex.member.BuildConfig

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    private const val DEFAULT_BASE_URL = "https://portal.example/api/mobile/"
    const val HOST = "portal.example"

    private var _apiService: ApiService? = null
    private var authInterceptor: AuthInterceptor? = null

    /**
     * When the portal.url system property is set, it replaces the default web root. init derives
     * the API base URL from the same property.
     */
    val baseWebUrl: String get() = System.getProperty("portal.url") ?: "https://portal.example/"

    /**
     * Without JvmName, this getter would compile to getApiService(), which clashes on the JVM with
     * the function of that name below.
     */
    @get:JvmName("apiService")
    val apiService: ApiService get() = getApiService()

    fun init(application: Application) {
        val context = application.applicationContext

        // Requests and responses (with the bearer token) reach the log in debug builds only.
        val loggingInterceptor = HttpLoggingInterceptor().apply {
            level = if (BuildConfig.DEBUG) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
        }

        authInterceptor = AuthInterceptor(context)

        val client = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(authInterceptor!!)
            .addInterceptor(loggingInterceptor)
            .build()

        _apiService = Retrofit.Builder()
            .baseUrl(System.getProperty("portal.url")?.plus("api/mobile/") ?: DEFAULT_BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }

    /**
     * Repositories call this from their constructors, so creating one before init throws
     * IllegalStateException.
     */
    fun getApiService(): ApiService {
        return _apiService ?: throw IllegalStateException(
            "RetrofitClient not initialized. Call RetrofitClient.init() in Application.onCreate()"
        )
    }
}
