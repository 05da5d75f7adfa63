/*
 * Gives subclasses a fixed start-up order. The layout is inflated from getLayoutId. In
 * onViewCreated the view model is created, the views are initialised and the observers are
 * attached. onLazyLoad runs on the first onResume.
 */
package app.ui.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.app.viewmodel.base.BaseViewModel

/** A fragment with its view model: views set up, then observed; onLazyLoad on the first resume. */
abstract class BaseVmFragment<VM : BaseViewModel> : Fragment() {
    lateinit var viewModel: VM
    private var loaded = false

    abstract fun getLayoutId(): Int

    abstract fun createViewModel(): VM

    abstract fun initViews()

    abstract fun observeViewModel()

    open fun onLazyLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before initViews and observeViewModel so both can use viewModel; reading it
        // earlier throws UninitializedPropertyAccessException.
        viewModel = createViewModel()
        initViews()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        // loaded is never reset, so onLazyLoad runs once per fragment instance, even if its view
        // is rebuilt.
        if (!loaded) {
            loaded = true
            onLazyLoad()
        }
    }
}
