/*
 * Starts the local services and resolves FeedbackViewModel from Koin. A whitespace-only message
 * must leave feedbackLiveData unset, while a real message must produce a numbered acknowledgement.
 * The try/finally stops the services even when an assertion fails.
 */
package com.app.viewmodel

import com.common.bean.BeanSup
import local.server.LocalServices
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class FeedbackViewModelTest {
    @Test
    fun feedbackIsAnsweredAndABlankOneRefused() {
        LocalServices.start(RuntimeEnvironment.getApplication())
        try {
            val vm: FeedbackViewModel = GlobalContext.get().get()
            // Waiting for the returned job to complete shows that nothing was posted, rather than
            // that it was not posted yet.
            val blank = vm.getFeedback(BeanSup("  ", "a@b.c"))
            waitFor { blank.isCompleted }
            assertNull(vm.feedbackLiveData.value)
            vm.getFeedback(BeanSup("识别很准", "a@b.c"))
            waitFor { vm.feedbackLiveData.value != null }
            // The \d+ accepts any feedback number the service assigns.
            assertTrue(vm.feedbackLiveData.value!!.matches(Regex("反馈 #\\d+ 已收到")))
        } finally {
            LocalServices.stop()
        }
    }
}
