package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

internal fun CameraScanViewModel.queryFileSuspendLambda(id: Int) {
    // Replaced per call, so observers of the earlier instance miss this result.
    this.selectedPhoto = MutableLiveData();
    viewModelScope.launch{
        selectedPhoto.setValue( cameraRepository.queryFile(id) )
    }
}
