/*
 * Passes a BeanSup to the data source's AI repository and returns its Result unchanged.
 */
package data.feedback.repository

import app.data.repository.source.DataSource
import com.common.bean.BeanSup
import com.common.data.result.Result

class FeedbackRepository(private val dataSource: DataSource) {
    suspend fun fetchFeedback(beanSup: BeanSup): Result<String> = dataSource.aiRepository.feedback(beanSup)
}
