package com.app.viewmodel

import androidx.lifecycle.viewModelScope
import app.db.bean.PhotoDaoBean
import kotlinx.coroutines.launch

internal fun CameraScanViewModel.insertFileSuspendLambda(photoDaoBean: PhotoDaoBean, keyEvent: String) {
    viewModelScope.launch{
        // These events publish the insert result; any other event publishes its key once the insert is done
        if(keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent =="save_tensile_insert"){
            timestamp.setValue(cameraRepository.insert(photoDaoBean))
        }else{
            cameraRepository.insert(photoDaoBean)
            // resultText is not replaced here, so whoever already observes it receives this key
            // after the insert.
            resultText.setValue(keyEvent)
        }
    }
}
