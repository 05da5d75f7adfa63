package ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.hzpu317du317d.u3bduu3183u41au417u317b

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The activity's view model of the given class, built by Koin from its modules and kept in the activity's store. */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> ComponentActivity.wㅽfl(clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?): T =
    resolveViewModel(clazz, viewModelStore, null, defaultViewModelCreationExtras, qualifier, getKoinScope(), parameters)
