/*
 * Gson type token for List<String>, keeping the element type for deserialization.
 */
package app.ui.main.document

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<List<String>>() {
}
