package app.base.core.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/** Base of the app's fragments: inflates getLayoutId(), then runs the hooks once the view exists. */
abstract class BaseFragment : Fragment() {
    abstract fun getLayoutId(): Int
    open fun initViews() {}
    open fun initView() {}
    open fun initListener() {}
    open fun setupDigitButtons() {}
    open fun initTabs() {}
    open fun onReleaseResources() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initView()
        initListener()
        setupDigitButtons()
        initTabs()
    }

    override fun onDestroyView() {
        onReleaseResources()
        super.onDestroyView()
    }
}
