package com.tortavex.uweyct.base

import android.os.Bundle
import com.app.viewmodel.base.BaseViewModel

abstract class BaseVmActivity<VM : BaseViewModel> : BaseActivity() {
    lateinit var mViewModel: VM

    /**
     * mViewModel is assigned and observed before initData runs, so subclasses may use it there.
     */
    override fun initPage(savedInstanceState: Bundle?) {
        mViewModel = createViewModel()
        observeViewModel()
        super.initPage(savedInstanceState)
    }

    abstract fun createViewModel(): VM

    abstract fun observeViewModel()
}
