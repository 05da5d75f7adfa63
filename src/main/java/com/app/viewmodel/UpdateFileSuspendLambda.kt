package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.db.bean.PhotoDaoBean
import kotlinx.coroutines.launch

internal fun CameraScanViewModel.updateFileSuspendLambda(photoDaoBean: PhotoDaoBean, keyEvent: String) {
    // New instance per call; it receives keyEvent only after the update finishes.
    this.resultText = MutableLiveData();
    viewModelScope.launch{
        cameraRepository.update(photoDaoBean)
        resultText.setValue(keyEvent)
    }
}
