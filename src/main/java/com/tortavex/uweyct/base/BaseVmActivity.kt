package com.tortavex.uweyct.base

import android.os.Bundle
import com.app.viewmodel.base.BaseViewModel

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    /**
     * viewModel is assigned and observed before initData runs, so subclasses may use it there.
     */
    override fun initPage(savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        observeViewModel()
        super.initPage(savedInstanceState)
    }

    abstract fun createViewModel(): VM

    abstract fun observeViewModel()
}
