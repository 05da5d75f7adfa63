package app.api.common

import com.application.main.App
import com.mh.scan.skymutual.R
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The cloud services' client; their address is the setting R.string.service_base_url. */
class ApiClient(val type: Int) {
    fun createService(): ApiService = Retrofit.Builder()
        .baseUrl(App.context.getString(R.string.service_base_url))
        .client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(ApiService::class.java)
}
