/*
 * Checks that Glide.with on an activity returns the app's GlideRequests type. It also checks that
 * loading a drawable resource gives a GlideRequest that can be put into an ImageView attached to
 * that activity.
 */
package app.glide.options

import android.app.Activity
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GlideRequestsTest {
    @Test
    fun glideWithHandsOutTheTypedRequests() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val view = ImageView(activity)
        activity.setContentView(view)
        val requests = Glide.with(activity)
        assertTrue(requests is GlideRequests)
        val request = requests.load(R.mipmap.guide_angle)
        assertTrue(request is GlideRequest<*>)
        // The test passes as long as into() does not throw.
        request.into(view)
    }
}
