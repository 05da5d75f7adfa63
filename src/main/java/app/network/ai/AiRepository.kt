/*
 * Turns remote service calls into Result values for callers. Every method builds a new service
 * from ApiClient(1) and suspends on a single request, so no state is kept between calls. The
 * response checks differ: redWine, locationIdenty and stretchRestore accept any body,
 * getTranslation expects code 0, and requestFeedback expects code 200.
 */
package app.network.ai

import com.base.net.ApiResponse
import com.common.bean.BeanSup as FeedbackRequest
import com.scanresult.bean.LocationIdentyResponse
import com.scanresult.bean.RecognitionResult
import com.scanresult.bean.RedWineResponse
import com.scanresult.bean.TranslationResponse
import com.common.data.result.Result

import app.api.common.ApiClient
import app.util.common.ResponseUtil
import app.util.common.safeApiCall

import java.io.IOException
import java.util.HashMap

import okhttp3.MultipartBody
import okhttp3.RequestBody

class AiRepository {
    /**
     * The body is wrapped as Success without any check, and nothing here catches exceptions from
     * the call, so failures reach the caller as throws.
     */
    suspend fun redWine(token: String, fileMap: HashMap<String, String>): Result<RedWineResponse> {
        val api = ApiClient(1).createService()
        val response: RedWineResponse = api.redWine(token, fileMap)
        return Result.Success(response)
    }

    suspend fun locationIdenty(token: String, fileMap: HashMap<String, String>): Result<LocationIdentyResponse> {
        val api = ApiClient(1).createService()
        val response: LocationIdentyResponse = api.locationIdenty(token, fileMap)
        return Result.Success(response)
    }

    suspend fun getTranslation(token: String, fileMap: HashMap<String, RequestBody>, part: MultipartBody.Part): Result<TranslationResponse> {
        val api = ApiClient(1).createService()
        val response: ApiResponse<TranslationResponse> = api.getTranslation(token, fileMap, part)
        // Code 0 is the success value here, unlike the 200 used by requestFeedback. A code of 0
        // with invalid data gives a fixed ErrorMessage. Any other code passes the server's message
        // through.
        return if (response.code == 0) {
            if (!ResponseUtil.isInvalid(response.data)) {
                Result.Success(response.data)
            } else {
                Result.ErrorMessage("failed to translation")
            }
        } else
            Result.ErrorMessage(response.message)
    }

    /**
     * Like redWine, this performs no code or data check on the response.
     */
    suspend fun stretchRestore(token: String, fileMap: HashMap<String, String>): Result<RecognitionResult> {
        val api = ApiClient(1).createService()
        val response: RecognitionResult = api.stretchRestore(token, fileMap)
        return Result.Success(response)
    }

    suspend fun feedback(
        beanSup: FeedbackRequest
    ): Result<String> {
        // requestFeedback is also public, so callers can reach it directly without this
        // safeApiCall wrapper.
        return safeApiCall {
            requestFeedback(beanSup)
        }
    }

    suspend fun requestFeedback(beanSup: FeedbackRequest): Result<String> {
        val api = ApiClient(1).createService()
        val response: ApiResponse<String> = api.requestFeedback(beanSup)
        // Only code 200 with data counts as success. Other answers come back as Result.Error
        // wrapping an IOException rather than being thrown.
        return if (response.code == 200 && !ResponseUtil.isInvalid(response.data))
            Result.Success(response.data)
        else
            Result.Error(IOException("Failed to get feedback" + response.message))
    }

}
