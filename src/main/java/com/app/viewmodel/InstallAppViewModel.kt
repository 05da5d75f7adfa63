package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.app.viewmodel.base.BaseViewModel
import data.repository.core.InstallAppRepository

/**
 * Coroutines started through the inherited launchUI end when this view model is cleared.
 */
class InstallAppViewModel(installAppRepository: InstallAppRepository) : BaseViewModel() {

    init {
        // Live data instance is created but not retained.
        MutableLiveData<Boolean>()
    }
}
