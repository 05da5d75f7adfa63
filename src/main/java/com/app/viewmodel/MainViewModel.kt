/*
 * Declares a view model that extends BaseViewModel, so it inherits launchUI for coroutines in
 * viewModelScope; its init block builds five Boolean live data objects.
 */
package com.app.viewmodel

import androidx.lifecycle.MutableLiveData
import com.app.viewmodel.base.BaseViewModel
import data.repository.core.MainRepository

class MainViewModel(mainRepository: MainRepository) : BaseViewModel() {

    init {
        // Live data instances are created but not retained.
        MutableLiveData<Boolean>()
        MutableLiveData<Boolean>()
        MutableLiveData<Boolean>()
        MutableLiveData<Boolean>()
        MutableLiveData<Boolean>()
    }

}
