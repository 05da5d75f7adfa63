/*
 * Gives callers one place for scanner data: local document records read and written on the IO
 * dispatcher, and remote recognition calls that each return a Result. Calls made through
 * dataSource.aiRepository and calls made on a new ApiClient(1) service all run inside safeApiCall.
 * Map-shaped bodies are first turned into string forms by form(). A caller gets an access token
 * from token() and then passes it to the recognition methods.
 */
package data.repository.camera

import app.api.common.ApiClient
import app.data.repository.source.DataSource
import app.util.common.safeApiCall
import com.common.data.result.Result
import com.scanresult.bean.BusinessLicenseResponse
import com.scanresult.bean.CarQualityResponse
import com.scanresult.bean.LocationIdentyResponse
import com.scanresult.bean.RecognitionResult
import com.scanresult.bean.RedWineResponse
import com.scanresult.bean.TranslationResponse
import data.db.bean.PhotoDaoBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody

/** The scanner's data: the saved documents (local store) and the recognition services. */
class CameraRepository(private val dataSource: DataSource) {

    /**
     * Database work runs under withContext(Dispatchers.IO), so these suspend functions can be
     * called from the main thread. Each one returns whatever the photo database call returns.
     */
    suspend fun insert(photoDaoBean: PhotoDaoBean): Long =
        withContext(Dispatchers.IO) { dataSource.photoDatabase.insert(photoDaoBean) }

    suspend fun update(photoDaoBean: PhotoDaoBean): Int =
        withContext(Dispatchers.IO) { dataSource.photoDatabase.update(photoDaoBean) }

    suspend fun deletePhoto(photoDaoBean: PhotoDaoBean): Int =
        withContext(Dispatchers.IO) { dataSource.photoDatabase.delete(photoDaoBean) }

    suspend fun queryFile(id: Int): PhotoDaoBean? =
        withContext(Dispatchers.IO) { dataSource.photoDatabase.query(id) }

    suspend fun queryFileList(): MutableList<PhotoDaoBean> =
        withContext(Dispatchers.IO) { dataSource.photoDatabase.queryAll() }

    /**
     * The multipart parts go through as given; only the map bodies of the other calls pass through
     * form().
     */
    suspend fun translate(token: String, body: HashMap<String, RequestBody>, part: MultipartBody.Part): Result<TranslationResponse> =
        safeApiCall { dataSource.aiRepository.getTranslation(token, body, part) }

    suspend fun redWine(token: String, body: Map<String, Any?>): Result<RedWineResponse> =
        safeApiCall { dataSource.aiRepository.redWine(token, form(body)) }

    suspend fun stretchRestore(token: String, body: Map<String, Any?>): Result<RecognitionResult> =
        safeApiCall { dataSource.aiRepository.stretchRestore(token, form(body)) }

    suspend fun locationIdentify(token: String, body: Map<String, Any?>): Result<LocationIdentyResponse> =
        safeApiCall { dataSource.aiRepository.locationIdenty(token, form(body)) }

    /** An access token for the recognition services, from the client keys of the form. */
    suspend fun token(body: Map<String, Any?>): Result<String> = safeApiCall {
        // A new service is built on every call. A missing or empty access_token becomes an
        // ErrorMessage instead of a Success.
        val token = ApiClient(1).createService().token(form(body)).access_token
        if (token.isNullOrEmpty()) Result.ErrorMessage("no token") else Result.Success(token)
    }

    /**
     * The response is wrapped in Success as it arrives, without checking its contents; carQuality
     * does the same.
     */
    suspend fun businessLicense(token: String, body: Map<String, Any?>): Result<BusinessLicenseResponse> =
        safeApiCall { Result.Success(ApiClient(1).createService().businessLicense(token, form(body))) }

    suspend fun carQuality(token: String, body: Map<String, Any?>): Result<CarQualityResponse> =
        safeApiCall { Result.Success(ApiClient(1).createService().carQuality(token, form(body))) }

    /** Form fields as the services take them: text values, empty ones left out. */
    private fun form(body: Map<String, Any?>) = HashMap<String, String>().apply {
        // Example: a map of "id" to 5 and "x" to null becomes "id"="5". Each value is turned into
        // text with toString(), and a null value drops its key.
        body.forEach { (key, value) -> if (value != null) put(key, value.toString()) }
    }
}
