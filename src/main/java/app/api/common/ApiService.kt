package app.api.common

import com.base.net.ApiResponse
import com.common.bean.BeanSup
import com.scanresult.bean.BusinessLicenseResponse
import com.scanresult.bean.CarQualityResponse
import com.scanresult.bean.LocationIdentyResponse
import com.scanresult.bean.RecognitionResult
import com.scanresult.bean.RedWineResponse
import com.scanresult.bean.TokenResponse
import com.scanresult.bean.TranslationResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Query

interface ApiService {
    @FormUrlEncoded
    @POST("ai/token")
    suspend fun token(@FieldMap body: HashMap<String, String>): TokenResponse

    @FormUrlEncoded
    @POST("ai/redwine")
    suspend fun redWine(@Query("access_token") token: String, @FieldMap body: HashMap<String, String>): RedWineResponse

    @FormUrlEncoded
    @POST("ai/location")
    suspend fun locationIdenty(@Query("access_token") token: String, @FieldMap body: HashMap<String, String>): LocationIdentyResponse

    @FormUrlEncoded
    @POST("ai/license")
    suspend fun businessLicense(@Query("access_token") token: String, @FieldMap body: HashMap<String, String>): BusinessLicenseResponse

    @FormUrlEncoded
    @POST("ai/car")
    suspend fun carQuality(@Query("access_token") token: String, @FieldMap body: HashMap<String, String>): CarQualityResponse

    @FormUrlEncoded
    @POST("ai/stretch")
    suspend fun stretchRestore(@Query("access_token") token: String, @FieldMap body: HashMap<String, String>): RecognitionResult

    @Multipart
    @POST("ai/translate")
    suspend fun getTranslation(
        @Query("access_token") token: String,
        @PartMap body: HashMap<String, RequestBody>,
        @Part image: MultipartBody.Part
    ): ApiResponse<TranslationResponse>

    @POST("feedback")
    suspend fun requestFeedback(@Body request: BeanSup): ApiResponse<String>
}
