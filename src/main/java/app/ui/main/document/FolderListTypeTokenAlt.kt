/*
 * Gson type token for List<DocumentItem>, keeping the element type for deserialization.
 */
package app.ui.main.document

import data.db.bean.PhotoDaoBean as DocumentItem
import com.google.gson.reflect.TypeToken

class FolderListTypeTokenAlt : TypeToken<List<DocumentItem>>() {
}
