package observe.live

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

/** Receives each value a LiveData publishes while its owner is active. */
interface LiveDataObserver<T> {
    fun onChanged(value: T?)
}

/** Observes the LiveData for as long as owner lives. */
fun <T> LiveData<T>.photoList(owner: LifecycleOwner, observer: LiveDataObserver<T>) =
    observe(owner) { observer.onChanged(it) }
