/*
 * Gives subclasses a borderless, non-cancelable dialog whose layout, width and enter and exit
 * animations come from abstract hooks. onCreate checks and inflates the layout, stores the display
 * metrics and calls setupViews. onAttachedToWindow then sizes the window from those metrics and
 * starts the enter animation. dismiss plays the exit animation first and reaches the real
 * Dialog.dismiss only through finishDismiss: once that animation ends or is cancelled, or at once
 * when there is no exit animation.
 */
package app.dialog

import android.animation.Animator
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import com.mh.scan.skymutual.R

/**
 * 动画弹窗基类
 */
abstract class BaseAnimDialog(val hostContext: Context) : Dialog(hostContext, R.style.AnimDialog) {

    private var widthRatio = 1f
    private var windowWidth = 0
    lateinit var displayMetrics: DisplayMetrics
    private var exitAnimator: AnimatorSet? = null
    private var enterAnimator: AnimatorSet? = null

    abstract fun getLayoutId(): Int
    abstract fun getWidthRatio(): Float
    abstract fun createExitAnimator(): AnimatorSet?
    abstract fun createEnterAnimator(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (getLayoutId() <= 0) {
            throw RuntimeException("layout resId undefind")
        }

        // The no-title feature has to be requested before setContentView, because Android rejects
        // the request once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
        // This must be set here because onAttachedToWindow reads it, and Dialog.show runs onCreate
        // before the window is attached.
        displayMetrics = hostContext.resources.displayMetrics
        setupViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        val mWindow = window
        widthRatio = getWidthRatio()
        // A ratio of 0 lets the window wrap its content. Any other ratio scales the screen width:
        // for example, 1080 px at 0.8 gives a window 864 px wide.
        windowWidth = if (widthRatio == 0f) {
            WindowManager.LayoutParams.WRAP_CONTENT
        } else {
            (displayMetrics.widthPixels * widthRatio).toInt()
        }

        val layoutParams = mWindow!!.attributes
        layoutParams.width = windowWidth
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        mWindow.attributes = layoutParams

        enterAnimator = createEnterAnimator()

        // 入场动画被取消时直接关闭弹窗
        enterAnimator?.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                finishDismiss()
            }
        })

        enterAnimator?.start()
    }

    override fun dismiss() {

        // A new animator is requested on every dismiss call, so a subclass that returns null gets
        // an immediate close.
        exitAnimator = createExitAnimator()

        // 没有退场动画时直接关闭，否则在动画结束或取消后关闭
        if (exitAnimator == null) {
            finishDismiss()
            return
        }

        exitAnimator!!.addListener(object : Animator.AnimatorListener {

            override fun onAnimationEnd(animation: Animator) {
                finishDismiss()
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationCancel(animation: Animator) {
                finishDismiss()
            }
        })

        exitAnimator!!.start()
    }

    /**
     * This calls Dialog.dismiss directly and skips the override above, so the animator listeners
     * close the dialog without starting another exit animation.
     */
    fun finishDismiss() {
        super.dismiss()
    }

    abstract fun setupViews()
}
