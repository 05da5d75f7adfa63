/*
 * Runs the scientific calculator screen: it wires the operator, constant and angle keys to a
 * shared presenter, shows the presenter's callbacks in the input and formula views, and pages
 * between two child fragments that hold the other keys. After each result it stores a history
 * entry and reads a short result aloud one character at a time through a main-looper handler. That
 * playback depends on `inputText`, `charIndex` and the message code `clearMessageWhat`, which key
 * presses cancel. A two-page guide overlay is shown on setup until its last button sets a stored
 * flag.
 */
package app.calculator.feedback

import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.mh.scan.skymutual.R
import app.base.core.fragment.BaseFragment
import app.common.util.DensityUtil
import app.common.util.PrefsHelper
import app.common.util.SettingsStore
import app.common.util.ToastHelper
import app.guide.lib.core.GuideBuilder
import app.guide.lib.core.controller.GuideController
import app.guide.lib.core.listener.GuideListener
import app.guide.lib.core.listener.PageListener
import app.guide.lib.core.listener.ViewBinder
import app.guide.lib.core.page.PageBuilder
import app.common.util.ImageRotateUtil
import app.dialog.ConfirmDialog
import app.dialog.ItemMenuDialog
import app.feedback.ContentPopupWindow
import app.feedback.FeedbackPlayer
import app.feedback.HistoryItem
import app.feedback.HistoryPanel
import app.feedback.HistoryStore
import app.feedback.TabPagerAdapter

/**
 * Acts as the click listener for every non-digit key registered in `initViews`; digit keys get
 * their own listeners in `setupDigitButtons`.
 */
class ScienceFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.fragment_science
    /**
     * Built in `initViews` from the two child fragments and attached to the `v_pager` pager.
     */
    private var pagerAdapter: TabPagerAdapter? = null
    /**
     * Stays 0 until the first layout pass of the top bar has run, and is passed to
     * `HistoryPanel.show` as a height.
     */
    private var keyboardHeight = 0
    /**
     * Routes a key to the presenter after playing feedback. Most keys use the view id as the
     * feedback value; some pass fixed numbers or a string.
     */
    override fun onClick(view: View?) {
        // Every key except copy and history cancels any result read-out in progress. Every key
        // except those two and equal also re-enables input, so equal is ignored after a result
        // until some other key is pressed.
        if (view!!.getId() != R.id.calc_btn_copy && view.getId() != R.id.calc_btn_history) {
            handler.removeMessages(clearMessageWhat)
            if (view.getId() != R.id.calc_btn_equal) {
                inputEnabled = true
            }
        }
        when (view.getId()) {
            R.id.calc_btn_add -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.appendInput("+")
            }
            // Toggles the button label between its two texts and copies the matching presenter
            // constant into `angleMode`.
            R.id.calc_btn_angle -> {
                FeedbackPlayer.playFeedback(100000)
                val curAngle = requireView().findViewById<Button>(R.id.calc_btn_angle).getText()
                if (curAngle == "角度制") {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).setText("弧度制")
                    ToastHelper.showToast("已切换到弧度制")
                    angleMode = presenter!!.radians
                } else if (curAngle == "弧度制") {
                    requireView().findViewById<Button>(R.id.calc_btn_angle).setText("角度制")
                    ToastHelper.showToast("已切换到角度制")
                    angleMode = presenter!!.degrees
                }
                // Runs on every press, so if the label matched neither text, the previous
                // `angleMode` is sent unchanged.
                presenter!!.appendInput(angleMode)
            }
            R.id.calc_btn_clear -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.handleKey(presenter!!.clearKey)
            }
            R.id.calc_btn_copy -> {
                // The copy runs in the block passed to
                // `ImageRotateUtil.somePermissionPermanentlyDenied`. It does not touch
                // `inputEnabled` or playback.
                ImageRotateUtil.somePermissionPermanentlyDenied(requireActivity()) {
                    val text = requireView().findViewById<EditText>(R.id.et_ca_input).getText().toString()
                    // An empty input is copied as "0".
                    val content = if (TextUtils.isEmpty(text)) "0" else text
                    ClipboardUtil.copyText(content)
                }
            }
            R.id.calc_btn_decimal -> {
                FeedbackPlayer.playFeedback(".")
                presenter!!.appendInput(".")
            }
            R.id.calc_btn_div -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.appendInput("÷")
            }
            R.id.calc_btn_e -> {
                FeedbackPlayer.playFeedback(100000)
                presenter!!.appendInput("e")
            }
            R.id.calc_btn_equal -> {
                // `inputEnabled` is cleared in `onResult`, so a second equal right after a result
                // does nothing.
                if (!inputEnabled) return
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.appendInput("=")
            }
            R.id.calc_btn_erase -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.handleKey(presenter!!.eraseKey)
            }
            R.id.calc_btn_history -> {
                ImageRotateUtil.somePermissionPermanentlyDenied(requireActivity()) {
                    // The last argument, 1, is passed through as is. The popup is kept in
                    // `popupWindow` and anchored under the top bar.
                    popupWindow = HistoryPanel.show(
                        getActivity()!!,
                        keyboardHeight,
                        1
                    )
                    popupWindow?.showAsDropDown(requireView().findViewById<LinearLayout>(R.id.ll_science_top))
                }
            }
            R.id.calc_btn_mul -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.appendInput("×")
            }
            R.id.calc_btn_negate -> {
                FeedbackPlayer.playFeedback(100000)
                presenter!!.appendInput("!")
            }
            R.id.calc_btn_percent -> {
                FeedbackPlayer.playFeedback(200000)
                presenter!!.appendInput("%")
            }
            R.id.calc_btn_sub -> {
                FeedbackPlayer.playFeedback(view.getId())
                presenter!!.appendInput("-")
            }
            R.id.calc_btn_π -> {
                FeedbackPlayer.playFeedback(100000)
                presenter!!.appendInput("π")
            }
        }
    }

    /**
     * Attaches a listener to each of the ten digit views, looked up by index in
     * `Calculator.CALCULATOR.buttonIds`. Pressing digit 7 re-enables input, cancels read-out,
     * plays feedback "7" and appends "7".
     */
    override fun setupDigitButtons() {
        for (i in 0..9) {
            getView()!!.findViewById<TextView>(Calculator.CALCULATOR.buttonIds[i])
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        inputEnabled = true
                        handler.removeMessages(clearMessageWhat)
                        FeedbackPlayer.playFeedback(i.toString())
                        presenter!!.appendInput(i.toString())
                    }
                })
        }
    }

    /**
     * Shows the guide overlay only while the stored flag `isGuideFirst` is false. The flag is set
     * to true only by the know button on the second page.
     */
    fun showGuide() {
        val isFirst = SettingsStore.getInstance().getBoolean("isGuideFirst", false)
        if (isFirst) {
            return
        }
        // Cancelable is true, so the overlay can be dismissed without the flag being set, and the
        // guide then shows again on the next `initViews`.
        val controller = GuideBuilder.create(this)
        controller.setTag("science")
        controller.setCancelable(true)
        controller.setGuideListener(object : GuideListener {
            override fun onHide(controller: GuideController) {
                Log.e("guide ", "引导层隐藏")
            }

            override fun onShow(controller: GuideController) {
                Log.e("guide ", "引导层显示")
            }
        })
        controller.setPageListener(object : PageListener {
            override fun onPageSelected(position: Int) {
                Log.e("guide ", "引导页切换：$position")
            }

        })

        val page_1 = PageBuilder.newPage() //创建page
        // `tv_guide_know` is handed to the guide library along with the first page's layout, while
        // the second page wires that id itself in its binder.
        page_1.setLayout(R.layout.guide_science_scroll, R.id.tv_guide_know)
        page_1.setCloseOnTouch(false) //触摸关闭(整个page页)
        page_1.setBinder(object:ViewBinder{
            override fun bind(view: View?, controller: GuideController?) {
                val iv_left = view!!.findViewById<ImageView>(R.id.iv_left_scroll) //返回当前引导层的view，可执行view相关的操作
                val iv_right = view.findViewById<ImageView>(R.id.iv_right_scroll)
                Glide.with(getActivity()!!).load(R.mipmap.guide_scroll_left).into(iv_left)
                Glide.with(getActivity()!!).load(R.mipmap.guide_scroll_right).into(iv_right)
            }
        })
        controller.addPage(page_1)

        val page_2 = PageBuilder.newPage() //创建page
        page_2.setLayout(R.layout.guide_science_angle)
        page_2.setCloseOnTouch(false) //触摸关闭(整个page页)
        page_2
            .setBinder(object : ViewBinder {
                override fun bind(view: View?, controller: GuideController?) {
                    val iv_angle = view!!.findViewById<ImageView>(R.id.iv_angle) //返回当前引导层的view，可执行view相关的操作
                    Glide.with(getActivity()!!).load(R.mipmap.guide_angle).into(iv_angle)
                    val btn_know = view.findViewById<TextView>(R.id.tv_guide_know)
                    // Tapping it stores the flag before advancing, so the guide is not shown on
                    // later setups.
                    btn_know.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            SettingsStore.getInstance().putBoolean("isGuideFirst", true)
                            if (controller != null) {
                                controller.next()
                            }
                        }
                    })
                }
            })
        controller.addPage(page_2)
        controller.show() //显示引导层
    }

    /**
     * Builds the pager, registers the presenter callback and key listeners, and measures the top
     * bar. It ends by calling `showGuide`, so the guide runs once the views are wired.
     */
    override fun initViews() {
        
        // The two fragments are built in `init` with the same presenter and handler as this
        // fragment, so keys on either page feed the same expression.
        fragments.add(basicFragment)
        fragments.add(modeFragment)
        pagerAdapter = TabPagerAdapter(
            getActivity()!!, childFragmentManager,
            fragments
        )
        requireView().findViewById<ViewPager>(R.id.v_pager).setAdapter(pagerAdapter)
        // Each callback writes to the input or formula views, so they must only arrive while the
        // view exists, since `requireView` throws otherwise.
        presenter!!.setCallback(object : ToastUtil.Callback {
            // Shows the expression being typed, in the typing colour.
            override fun onValue(result: String?) {

                requireView().findViewById<EditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(R.color.calc_input_typing))
                requireView().findViewById<EditText>(R.id.et_ca_input).setText(result)
            }

            // Blocks equal and switches the input to the accent colour. A null or error result
            // returns early, so no read-out starts and no history entry is stored.
            override fun onResult(result: String?) {
                inputEnabled = false
                requireView().findViewById<EditText>(R.id.et_ca_input)
                    .setTextColor(resources.getColor(com.baidu.ocr.ui.R.color.colorAccent))
                if (result == null || ImageRotateUtil.isError(result)) {
                    return
                }
                var num2 = ""
                var num1 = ""
                // Splits at the first '.', only when it is past index 0. For "-1234.5", num2 is
                // "-1234" and num1 is "5"; for "42", num2 is "42" and num1 stays empty.
                if (result.indexOf(".") > 0) {
                    num2 = result.substring(0, result.indexOf("."))
                    num1 = result.substring(result.indexOf(".") + 1)
                } else {
                    num2 = result
                }
                var isMinus = false
                // Drops the first character and remembers the sign, so "-1234" becomes "1234" with
                // `isMinus` true.
                if (num2.contains("-")) {
                    num2 = num2.substring(1)
                    isMinus = true
                }
                // Only short results are read out digit by digit
                if (num2.length <= 16) {
                    if (TextUtils.isEmpty(num1)) {
                        // "0" is kept as is; other integer parts go through
                        // `ItemMenuDialog.formatNumber`. The fraction is appended after a '.', and
                        // the sign is put back afterwards.
                        num2 = if (num2 == "0") "0" else ItemMenuDialog.formatNumber(num2)
                    } else {
                        num2 = (if (num2 == "0") "0" else ItemMenuDialog.formatNumber(num2)) + "." + num1
                    }
                    if (isMinus) {
                        num2 = "-" + num2
                    }

                    // Resetting `charIndex` to -1 makes the handler's first increment read index
                    // 0. The first character plays 500 ms after this, and each later one 500 ms
                    // apart.
                    inputText = num2
                    if (!TextUtils.isEmpty(inputText)) {
                        charIndex = -1
                        handler.removeMessages(clearMessageWhat)
                        handler.sendEmptyMessageDelayed(clearMessageWhat, 500)
                    }
                }
                // Ids come from a stored counter that is read, incremented and written back, so a
                // fresh store starts from whatever `getInt` returns plus one.
                val historyId = PrefsHelper.getInt("science_history_id") + 1
                PrefsHelper.putInt("science_history_id",historyId)
                // The entry takes the formula and input from the views as they are at this point;
                // `onResult` does not rewrite the input view's text before reading it.
                val formula = requireView().findViewById<TextView>(R.id.tv_ca_formula).getText().toString()
                val input = requireView().findViewById<EditText>(R.id.et_ca_input).getText().toString()
                val date = System.currentTimeMillis()
                HistoryStore.insert(HistoryItem(historyId, formula, input, date, false))

            }

            override fun onFormula(result: String?) {
                requireView().findViewById<TextView>(R.id.tv_ca_formula).setText(result)
            }

            // Shows the result in a `ResultDialog` when the text passes `ConfirmDialog.isValid`
            // and contains no '-' or 'N'; otherwise it shows a short toast.
            override fun onCopy() {
                // An empty input becomes "0". Commas are removed only in the non-empty branch,
                // because `replace` binds to the second operand of the if-else.
                val text = if (TextUtils.isEmpty(
                        requireView().findViewById<EditText>(R.id.et_ca_input).getText().toString()
                    )
                ) "0" else requireView().findViewById<EditText>(R.id.et_ca_input).getText().toString()
                    .replace(",", "")
                if (ConfirmDialog.isValid(text) && !text.contains("-") && !text.contains("N")) {
                    ResultDialog(getActivity()!!, text).show()
                } else {
                    Toast.makeText(getActivity(), "不是数字格式！", Toast.LENGTH_SHORT).show()
                }
            }
        })

        requireView().findViewById<View>(R.id.calc_btn_div).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_mul).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_sub).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_add).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_decimal).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_equal).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_clear).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_erase).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_π).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_e).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_percent).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_negate).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_angle).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_copy).setOnClickListener(this)
        requireView().findViewById<View>(R.id.calc_btn_history).setOnClickListener(this)
        // A long press on the angle key opens `RenameDialog` instead of toggling, and returning
        // true stops the ordinary click from also firing.
        requireView().findViewById<View>(R.id.calc_btn_angle).setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                RenameDialog(getActivity()!!).show()
                return true
            }
        })

        // A one-shot listener: it removes itself first so the measurement runs on the first layout
        // pass only.
        requireView().findViewById<View>(R.id.ll_science_top).getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    requireView().findViewById<LinearLayout>(R.id.ll_science_top).getViewTreeObserver()
                        .removeOnGlobalLayoutListener(this)
                    val r = Rect()
                    getActivity()!!.getWindow().getDecorView().getWindowVisibleDisplayFrame(r)
                    val screenHeight: Int =
                        getActivity()!!.getWindowManager().getDefaultDisplay().getHeight()
                    val heightDifference: Int =
                        screenHeight - requireView().findViewById<LinearLayout>(R.id.ll_science_top)
                            .getHeight()
                    // `keyboardHeight` is the display height minus the top bar height minus 43 dp.
                    // With a 2000 px display and a 600 px bar, it is 1400 px less the pixel value
                    // of 43 dp.
                    keyboardHeight = heightDifference - DensityUtil.dpToPx(43f)

                }
            })
        showGuide()
        
    }
    /**
     * Index of the last character read from `inputText`. -1 means the next handler message reads
     * the first character.
     */
    var charIndex = -1
    var inputText = ""
    /**
     * Clearing every message stops a read-out that is still queued once the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
    private var popupWindow: ContentPopupWindow? = null
    /**
     * Declared before the `init` block, so Kotlin has already assigned it when `init` passes it to
     * the child fragments.
     */
    var presenter: ToastUtil? = ToastUtil()
    private val handler: Handler
    private var basicFragment: BasicFragment
    private var modeFragment: ModeFragment
    private var fragments: MutableList<Fragment> = ArrayList<Fragment>()
    private var angleMode: String = "角度制"
    /**
     * The handler is created before the child fragments because both constructors receive it.
     */
    init {
        // Plays the characters of the result one after another
        handler = object : Handler(Looper.getMainLooper()){
            override fun handleMessage(msg: Message) {
                // Each message reads one character and queues the next one 500 ms later until
                // `charIndex` passes the end of `inputText`. Removing pending messages first keeps
                // only one message in the queue.
                if (msg.what == clearMessageWhat) {
                    removeMessages(clearMessageWhat)
                    charIndex++
                    if (charIndex < inputText.length) {
                        val tempChar = inputText[charIndex].toString()
                        FeedbackPlayer.playSound(tempChar)
                        sendEmptyMessageDelayed(clearMessageWhat, 500) //发送延时时间
                    }
                }
            }
        }
        // Both pages share the same presenter and handler instances as this fragment.
        basicFragment = BasicFragment(presenter!!,handler)
        modeFragment = ModeFragment(presenter!!,handler)
    }
    companion object{
        /**
         * The `what` code for read-out messages. Its setter is private, so only this class can
         * change it.
         */
        var clearMessageWhat = 100
            private set
        /**
         * Kept in the companion, so every instance of this fragment shares the same flag.
         */
        var inputEnabled = true
    }
}
