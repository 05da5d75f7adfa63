package com.obmeren.camera

import com.common.data.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import java.util.HashMap

fun CameraScanViewModel.getTranslation(
    accessToken: String,
    mRequstBody: HashMap<String, Any>,
    requestImgPart: MultipartBody.Part
) = launch {
    // The request runs on Dispatchers.IO, and the result is then handled back in the launching
    // coroutine's context.
    val resource = withContext(Dispatchers.IO) { translateImage(accessToken, mRequstBody, requestImgPart) }
    when (resource) {
        is Result.Success -> {
            translationResult.value = resource.data
        }
        is Result.ErrorMessage -> {
            // Only an error message sets enabledFlag; other non-success results change nothing.
            enabledFlag.value = true
        }
        else -> {}
    }
}
