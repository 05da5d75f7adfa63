/*
 * Home screen fragment. It shows a looping banner pager and wires each home tile to a screen such
 * as the camera, comic camera, tool screen, settings or a web page. Every tap handler is
 * registered through SortMenu.setClickListener. Each launch runs inside a block passed to
 * ImageRotateUtil.runAction, so that helper decides whether and when the screen opens. A result
 * for request 700 with code 701 forwards the returned Photo to a preview screen.
 */
package app.ui.main.home

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.mh.scan.skymutual.R
import com.umeng.analytics.MobclickAgent
import com.app.common.about.AboutActivity
import com.tortavex.uweyct.camera.ComicCameraActivity
import com.tortavex.uweyct.camera2.CameraActivity
import com.tortavex.uweyct.about.PhotoPreviewActivity
import com.app.feature.photo.ToolActivity
import com.model.bean.Photo

import org.jetbrains.anko.support.v4.startActivity

import app.common.util.ImageRotateUtil
import core.web.browser.core.BrowserLauncher
import app.base.core.fragment.BaseFragment
import app.common.util.PrefsHelper
import app.common.util.SortMenu

class HomeFragment : BaseFragment() {

    // banner image resources
    val bannerList = arrayListOf(R.mipmap.home_banner)

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Any other request or result code is ignored here. The "isFirst" flag is cleared even
        // when the intent is null; only the preview launch needs the intent.
        if (requestCode == 700 && resultCode == 701) {
            PrefsHelper.put("isFirst", false)
            if (intent != null) {
                // The Parcelable is passed on under the same "photos" key without being read, so
                // the preview screen gets exactly what the finished screen returned.
                val photo = intent.getParcelableExtra<Photo>("photos")
                val intentPP = Intent(requireActivity(), PhotoPreviewActivity::class.java)
                    .putExtra("photos", photo)
                startActivity(intentPP)
            }
        }
    }


    override fun onResume() {
        super.onResume()
    }

    /**
     * The adapter must be set before currentItem, because setting the item on a pager without an
     * adapter has nothing to move to. Starting at 0 in a huge range means the banner can only be
     * swiped forward.
     */
    override fun initView() {
        requireView().findViewById<ViewPager>(R.id.vpager).adapter =
            BannerPagerAdapter()
        requireView().findViewById<ViewPager>(R.id.vpager).currentItem = 0
    }

    /**
     * The type reaches CameraActivity as the "contentType" extra. The tiles below pass 0, 7, 2 and
     * 4; other values are passed through unchecked.
     */
    fun openContentType(type: Int) {
        ImageRotateUtil.runAction(requireActivity()) {
            val monitorHomeIntent = Intent(requireContext(), CameraActivity::class.java)
            monitorHomeIntent.putExtra("contentType", type)
            startActivity(monitorHomeIntent)
        }
    }

    override fun initListener() {
        // This flag is written to true every time the listeners are set up, not just once.
        PrefsHelper.put("isFirstHome", true)
        SortMenu.setClickListener(requireView().findViewById<TextView>(R.id.tv_setting), object : SortMenu.OnClickCallback {
            override fun onClick() {
                //友盟统计-设置
                MobclickAgent.onEvent(requireActivity(), "cssmw_setting")
                ImageRotateUtil.runAction(requireActivity()) {
                    startActivity<AboutActivity>()
                }
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_wdsm), object : SortMenu.OnClickCallback {
            override fun onClick() {
                openContentType(0)
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_pzfy), object : SortMenu.OnClickCallback {
            override fun onClick() {//漫画相机ComicCameraActivity
                ImageRotateUtil.runAction(requireActivity()) {
                    startActivity<ComicCameraActivity>()
                }
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_sjfx), object : SortMenu.OnClickCallback {
            override fun onClick() {//CameraActivity
                openContentType(7)
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_ptsz), object : SortMenu.OnClickCallback {
            override fun onClick() {
                openContentType(2)
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_gszh), object : SortMenu.OnClickCallback {
            override fun onClick() {//ToolActivity
                // Two helper calls are nested here. ToolActivity opens only if runActionWith,
                // given default options and extra 0, calls its block, and the inner runAction then
                // calls its own block too.
                ImageRotateUtil.runActionWith(requireActivity(), ImageRotateUtil.getDefaultOptions(), extra = 0) {
                    ImageRotateUtil.runAction(requireActivity()) {
                        startActivity<ToolActivity>()
                    }
                }
            }
        })
        SortMenu.setClickListener(requireView().findViewById<ImageView>(R.id.iv_shuiyin), object : SortMenu.OnClickCallback {
            override fun onClick() {
                openContentType(4)
            }
        })

        SortMenu.setClickListener(requireView().findViewById<LinearLayout>(R.id.ll_beian), object : SortMenu.OnClickCallback {
            override fun onClick() {
                ImageRotateUtil.runAction(requireActivity()) {
                    // Opens a fixed address through BrowserLauncher with a page title and the mode
                    // value 1.
                    BrowserLauncher.launchPage(
                        requireContext(),
                        "https://beian.miit.gov.cn/#/Integrated/recordQuery",
                        "备案",
                        1
                    )
                }
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // fragment layout resource
    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * getCount returns Integer.MAX_VALUE so the banner seems endless. Each page reuses the list by
     * taking the position modulo its size. With one entry, every position shows home_banner; with
     * three entries, position 5 would show index 2.
     */
    inner class BannerPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return Integer.MAX_VALUE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            // activity!! throws if a page is built while the fragment is detached.
            val view = ImageView(activity!!)
            view.setImageResource(bannerList.get(position % bannerList.size))
            view.scaleType = ImageView.ScaleType.FIT_XY
            // The view returned here is the page key, so isViewFromObject can match by equality
            // and destroyItem can cast the same key back to a View to remove it.
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(`object` as View)
        }
    }
}
