package app.ui.main.document

import app.data.model.DocumentItem
import com.google.gson.reflect.TypeToken

/**
 * Subclassing TypeToken keeps List<DocumentItem> at runtime so Gson builds typed elements.
 */
class FolderListTypeToken : TypeToken<List<DocumentItem>>() {
}
