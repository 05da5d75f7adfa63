package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import data.db.core.PhotoDaoBean
import kotlinx.coroutines.launch

internal class InsertFileSuspendLambda(
  private val cameraScanViewModel: CameraScanViewModel,
  private val keyEvent: String,
  private val photoDaoBean: PhotoDaoBean,
) {
  operator fun invoke(): Unit {
    // Result text and timestamp get new empty holders before the insert starts.
    cameraScanViewModel.setResultText(MutableLiveData())
    cameraScanViewModel.setTimestamp(MutableLiveData())
    // Returns at once; viewModelScope cancels the insert when the view model is cleared.
    cameraScanViewModel.viewModelScope.launch {
      insertFileRecord(photoDaoBean)
    }
  }
}
