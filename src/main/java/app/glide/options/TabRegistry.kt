package app.glide.options

import data.repository.camera.CameraRepository as CameraScanRepository
import data.feedback.repository.FeedbackRepository
import data.repository.core.InstallAppRepository
import data.repository.core.MainRepository
import app.data.repository.source.DataSource
import com.app.viewmodel.CameraScanViewModel
import com.app.viewmodel.FeedbackViewModel
import com.app.viewmodel.InstallAppViewModel
import com.app.viewmodel.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Dependency modules: one declares the screen view models as factories,
 * the other the singletons they are built from.
 */
object TabRegistry {
    private val homeTab = module {
        // The factory ignores its parameters; its only input is the CameraScanRepository looked up
        // by class from the scope.
        // View models use the Factory kind, while everything in searchTab uses Single.
        viewModel {
            CameraScanViewModel(get(CameraScanRepository::class, null, null))
        }
        viewModel {
            MainViewModel(get(MainRepository::class, null, null))
        }
        viewModel {
            InstallAppViewModel(get(InstallAppRepository::class, null, null))
        }
        viewModel {
            FeedbackViewModel(get(FeedbackRepository::class, null, null))
        }
    }

    private val searchTab = module {
        single { DataSource() }

        // Each repository has one dependency, the DataSource declared above. A new repository has
        // to be registered here before a view model can look it up.
        single {
            CameraScanRepository(get(DataSource::class, null, null))
        }
        single {
            MainRepository(get(DataSource::class, null, null))
        }
        single {
            InstallAppRepository(get(DataSource::class, null, null))
        }
        single {
            FeedbackRepository(get(DataSource::class, null, null))
        }
    }

    /**
     * Both modules go into this list together: every view model in homeTab looks up its repository
     * by class, and those repositories are declared only in searchTab, which also holds the
     * DataSource they all take.
     */
    val tabs: List<Module> = listOf(
        homeTab,
        searchTab,
    )
}
