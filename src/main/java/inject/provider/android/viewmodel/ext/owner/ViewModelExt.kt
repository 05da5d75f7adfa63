package inject.provider.android.viewmodel.ext.owner

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/** The screen's view model from the app's Koin modules (kept in the screen's ViewModelStore). */
@OptIn(KoinInternalApi::class)
fun <T : ViewModel> getViewModelInstance(
    owner: ComponentActivity,
    clazz: KClass<T>,
    qualifier: Qualifier?,
    parameters: ParametersDefinition?
): T = resolveViewModel(
    clazz, owner.viewModelStore, null, owner.defaultViewModelCreationExtras, qualifier, owner.getKoinScope(), parameters
)
