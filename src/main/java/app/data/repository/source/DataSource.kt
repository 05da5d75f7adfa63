/*
 * Both members are created lazily on first access and then reused for as long as this DataSource
 * lives.
 */
package app.data.repository.source

import app.network.ai.AiRepository
import com.application.main.App
import data.db.PhotoDatabase

/** What the repositories read and write: the saved documents and the cloud services. */
class DataSource {
    val photoDatabase by lazy { PhotoDatabase(App.context) }
    val aiRepository by lazy { AiRepository() }
}
