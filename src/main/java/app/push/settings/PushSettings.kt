/*
 * Exposes one settings boolean as a property, which reads false until it is set.
 */
package app.push.settings

import app.common.util.PrefsHelper

object PushSettings {
    /** Whether the user has agreed to the privacy policy; kept across launches. */
    var privacyAgreed: Boolean
        get() = PrefsHelper.getBoolean("privacy_agreed")
        set(value) = PrefsHelper.putBoolean("privacy_agreed", value)
}
