package com.obmeren.camera

suspend fun CameraScanViewModel.loadFileList() {
    // Each call replaces photoList with the repository result rather than appending.
    photoList.value = cameraRepository.queryFileList()
}
