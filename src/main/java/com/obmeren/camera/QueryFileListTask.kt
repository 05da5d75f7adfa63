package com.obmeren.camera

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

// The query itself runs in a separate coroutine in viewModelScope.
fun CameraScanViewModel.queryFileList() = launch {
    // The returned job completes without waiting for the file list to load.
    viewModelScope.launch { loadFileList() }
}
