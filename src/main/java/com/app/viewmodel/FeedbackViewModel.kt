/*
 * Fetches feedback text from the repository on an IO thread and publishes successful results
 * through LiveData for observers.
 */
package com.app.viewmodel

import com.app.viewmodel.base.BaseViewModel
import com.common.bean.BeanSup
import com.common.data.result.Result
import data.feedback.repository.FeedbackRepository
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FeedbackViewModel(private val feedbackRepository: FeedbackRepository) : BaseViewModel() {
    private val feedback = MutableLiveData<String>()
    val feedbackLiveData: MutableLiveData<String> get() = feedback

    fun getFeedback(beanSup: BeanSup): Job =launchUI {
        // The repository call runs on Dispatchers.IO, and execution then resumes in the
        // coroutine's original context before the result is checked.
        val response = withContext(Dispatchers.IO) {
            feedbackRepository.fetchFeedback(beanSup)
        }
        // Only a successful result is published; anything else is ignored
        if (response is Result.Success) {
            // Unlike postValue, LiveData.value may only be set on the main thread.
            feedback.value = response.data
        }
    }
}
