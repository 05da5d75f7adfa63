package com.obmeren.camera

import java.util.HashMap

/**
 * This suspends on the repository call; redWine runs it on Dispatchers.IO.
 */
suspend fun CameraScanViewModel.requestRedWine(accessToken: String, body: HashMap<String, Any>) =
    cameraRepository.redWine(accessToken, body)
