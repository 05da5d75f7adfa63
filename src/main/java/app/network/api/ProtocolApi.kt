/*
 * Builds a Retrofit client for the agreement list. create() makes a new Retrofit instance with a
 * Gson converter on each call, and Api keeps the version so callers just call fetchList from a
 * coroutine. The list in the response, and each item in it, may be null.
 */
package app.network.api

import com.application.main.App
import com.mh.scan.skymutual.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Path

/** The agreement service, at version [version] of its API; its address is the setting R.string.service_base_url. */
class ProtocolApi(private val version: Int) {

    interface Service {
        /**
         * Retrofit fills {version} from the argument; for example, 2 gives api/v2/protocol/list,
         * resolved against the base address.
         */
        @GET("api/v{version}/protocol/list")
        suspend fun fetchList(@Path("version") version: Int): ProtocolListResponse
    }

    class Api(private val service: Service, private val version: Int) {
        suspend fun fetchList(): ProtocolListResponse = service.fetchList(version)
    }

    fun create(): Api {
        // Retrofit requires the base address to end with a slash and throws otherwise.
        val retrofit = Retrofit.Builder()
            .baseUrl(App.context.getString(R.string.service_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
        return Api(retrofit.create(Service::class.java), version)
    }
}

class ProtocolListResponse(val code: Int, val data: List<ProtocolItem?>?)

class ProtocolItem(val protocolType: Int, val protocolUrl: String)
