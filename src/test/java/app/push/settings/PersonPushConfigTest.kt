/*
 * Checks that the personal push flag, off by default, is stored outside the singleton. After
 * PersonPushConfig.instance is cleared, a new instance still reads the flag as on.
 */
package app.push.settings

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PersonPushConfigTest {
    @Test
    fun settingOutlivesTheInstance() {
        assertFalse(PersonPushConfig.getInstance().isPersonPush())
        PersonPushConfig.getInstance().setPersonPush(true)
        PersonPushConfig.instance = null
        assertTrue(PersonPushConfig.getInstance().isPersonPush())
    }
}
