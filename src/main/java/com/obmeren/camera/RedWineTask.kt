package com.obmeren.camera

import com.common.data.result.Result
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.HashMap

/**
 * 获取红酒信息。
 *
 * @param accessToken 用于请求授权的令牌。
 * @param body 请求体。
 */
fun CameraScanViewModel.redWine(accessToken: String, body: HashMap<String, Any>) = launch {
    val result = withContext(Dispatchers.IO) { requestRedWine(accessToken, body) }
    // Failures are dropped: redWineResult changes only on success, so observers keep the previous
    // value.
    when (result) {
        is Result.Success -> redWineResult.value = result.data
        else -> {}
    }
}
