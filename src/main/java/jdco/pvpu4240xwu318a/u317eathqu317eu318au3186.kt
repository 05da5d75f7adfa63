package jdco.pvpu4240xwu318a

import androidx.lifecycle.MutableLiveData

/** A LiveData a view model publishes to; uaya sets its value. */
class u317eathqu317eu318au3186<T> : MutableLiveData<T>() {
    fun uaya(value: T) {
        setValue(value)
    }
}
