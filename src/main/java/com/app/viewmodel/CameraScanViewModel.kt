package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.common.data.result.Result
import com.app.viewmodel.base.BaseViewModel
import data.db.bean.PhotoDaoBean
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 拍摄Mode
 */
class CameraScanViewModel : BaseViewModel() {
    fun stretchRestore(
        accessToken: String,
        body: HashMap<String, Any>,
    ) {
        viewModelScope.launch {
            // The repository call runs on IO; the value below is set back on viewModelScope's main
            // dispatcher.
            val result = withContext(Dispatchers.IO) {
                getCameraRepository().stretchRestore(accessToken, body)
            }
            // Non-success results are dropped and leave the LiveData unchanged.
            if (result is Result.Success<TergumFlopData>) {
                getRecognitionResult().value = result.data
            }
        }
    }

    /**
     * position 识别
     */
    fun locationIdenty(accessToken: String, body: HashMap<String, Any>) {
        viewModelScope.launch {
            val result = withContext(context = Dispatchers.IO) {
                getCameraRepository().locationIdentify(accessToken, body)
            }

            if (result is Result.Success<ClotureResumeBean>) {
                this@CameraScanViewModel.getLocationResult().value = result.data
            }
        }
    }


    fun deleteFile(photoDaoBean: PhotoDaoBean, keyEvent: String) {
        viewModelScope.launch {
            // Runs before the inner launch starts, so keyEvent below is set on the MutableLiveData
            // installed here.
            setResultText(MutableLiveData<String>())
            //begin:删除文件
            viewModelScope.launch {
                getCameraRepository().deletePhoto(photoDaoBean)
                // Set only after deletePhoto returns; if it throws, keyEvent is never posted.
                getResultText().value = keyEvent
            }
            //end:删除文件
        }
    }
}
