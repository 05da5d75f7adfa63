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
import ou3189u317cu3186.wu317dfl.jdco.ou317eu41au417u3188u317du3184u317esws.u3bduu3183u41au417u317b
import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.hzpu317du317d_2
import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.u3189ayiju25bu3187_2
import ou3189u317cu3186.wu317dfl.jdco.u3189ayiju25bu3187.wu317dfl_2

/**
 * Dependency modules: one declares the screen view models as factories,
 * the other the singletons they are built from.
 */
object TabRegistry {
    private val homeTab = ou3189u317cu3186.wu317dfl.hzpu317du317d.u3bduu3183u41au417u317b.wㅽfl(false, false, { module ->
        val cameraScan = wu317dfl_2<CameraScanViewModel>(null, null, CameraScanViewModel::class)
        // The factory ignores its parameters; its only input is the CameraScanRepository looked up
        // by class from the scope.
        cameraScan.uaya { scope, _ ->
            CameraScanViewModel(scope.ㆉayijɛㆇ(CameraScanRepository::class, null, null))
        }
        // View models use the Factory kind, while everything in searchTab uses Single.
        cameraScan.ㅼhㅼmㆇ(hzpu317du317d_2.Factory)
        module.νuㆃКЗㅻ(cameraScan, u3189ayiju25bu3187_2(false, false, 1, null))
        // marks the definition as a view model
        ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.jdco.u3bduu3183u41au417u317b.νuㆃКЗㅻ(cameraScan)

        // Each view model follows the same four steps: create the definition, set its factory, set
        // its kind, register it with the module, then mark it as a view model.
        val main = wu317dfl_2<MainViewModel>(null, null, MainViewModel::class)
        main.uaya { scope, _ ->
            MainViewModel(scope.ㆉayijɛㆇ(MainRepository::class, null, null))
        }
        main.ㅼhㅼmㆇ(hzpu317du317d_2.Factory)
        module.νuㆃКЗㅻ(main, u3189ayiju25bu3187_2(false, false, 1, null))
        ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.jdco.u3bduu3183u41au417u317b.νuㆃКЗㅻ(main)

        val installApp = wu317dfl_2<InstallAppViewModel>(null, null, InstallAppViewModel::class)
        installApp.uaya { scope, _ ->
            InstallAppViewModel(scope.ㆉayijɛㆇ(InstallAppRepository::class, null, null))
        }
        installApp.ㅼhㅼmㆇ(hzpu317du317d_2.Factory)
        module.νuㆃКЗㅻ(installApp, u3189ayiju25bu3187_2(false, false, 1, null))
        ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.jdco.u3bduu3183u41au417u317b.νuㆃКЗㅻ(installApp)

        val feedback = wu317dfl_2<FeedbackViewModel>(null, null, FeedbackViewModel::class)
        feedback.uaya { scope, _ ->
            FeedbackViewModel(scope.ㆉayijɛㆇ(FeedbackRepository::class, null, null))
        }
        feedback.ㅼhㅼmㆇ(hzpu317du317d_2.Factory)
        module.νuㆃКЗㅻ(feedback, u3189ayiju25bu3187_2(false, false, 1, null))
        ou3189u317cu3186.wu317dfl.wu317dfl.u3bduu3183u41au417u317b.jdco.u3bduu3183u41au417u317b.νuㆃКЗㅻ(feedback)
    }, 3, null)

    private val searchTab = ou3189u317cu3186.wu317dfl.hzpu317du317d.u3bduu3183u41au417u317b.wㅽfl(false, false, { module ->
        val dataSource = wu317dfl_2<DataSource>(null, null, DataSource::class)
        dataSource.uaya { _, _ -> DataSource() }
        dataSource.ㅼhㅼmㆇ(hzpu317du317d_2.Single)
        module.νuㆃКЗㅻ(dataSource, u3189ayiju25bu3187_2(false, false))

        // Each repository has one dependency, the DataSource declared above. A new repository has
        // to be registered here before a view model can look it up.
        val cameraScanRepository = wu317dfl_2<CameraScanRepository>(null, null, CameraScanRepository::class)
        cameraScanRepository.uaya { scope, _ ->
            CameraScanRepository(scope.ㆉayijɛㆇ(DataSource::class, null, null))
        }
        cameraScanRepository.ㅼhㅼmㆇ(hzpu317du317d_2.Single)
        module.νuㆃКЗㅻ(cameraScanRepository, u3189ayiju25bu3187_2(false, false))

        val mainRepository = wu317dfl_2<MainRepository>(null, null, MainRepository::class)
        mainRepository.uaya { scope, _ ->
            MainRepository(scope.ㆉayijɛㆇ(DataSource::class, null, null))
        }
        mainRepository.ㅼhㅼmㆇ(hzpu317du317d_2.Single)
        module.νuㆃКЗㅻ(mainRepository, u3189ayiju25bu3187_2(false, false))

        val installAppRepository = wu317dfl_2<InstallAppRepository>(null, null, InstallAppRepository::class)
        installAppRepository.uaya { scope, _ ->
            InstallAppRepository(scope.ㆉayijɛㆇ(DataSource::class, null, null))
        }
        installAppRepository.ㅼhㅼmㆇ(hzpu317du317d_2.Single)
        module.νuㆃКЗㅻ(installAppRepository, u3189ayiju25bu3187_2(false, false))

        val feedbackRepository = wu317dfl_2<FeedbackRepository>(null, null, FeedbackRepository::class)
        feedbackRepository.uaya { scope, _ ->
            FeedbackRepository(scope.ㆉayijɛㆇ(DataSource::class, null, null))
        }
        feedbackRepository.ㅼhㅼmㆇ(hzpu317du317d_2.Single)
        module.νuㆃКЗㅻ(feedbackRepository, u3189ayiju25bu3187_2(false, false))
    }, 3, null)

    /**
     * Both modules go into this list together: every view model in homeTab looks up its repository
     * by class, and those repositories are declared only in searchTab, which also holds the
     * DataSource they all take.
     */
    val tabs: List<u3bduu3183u41au417u317b> = listOf(
        homeTab,
        searchTab,
    )
}
