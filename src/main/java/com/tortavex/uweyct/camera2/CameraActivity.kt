/*
 * Runs a CameraX screen that takes single photos or batches, guides two-sided card captures and
 * scans QR codes, then passes the captured paths on. initCamera reads the intent extras, which fix
 * contentType, isAgain and the shot limit. startCamera binds the preview, capture and analysis use
 * cases once a provider is ready, and the lifecycle callbacks unbind and rebind them. Each saved
 * shot is added to photoPaths on the UI thread, and takePhoto's callback uses maxCount, the
 * selected mode button and cardType to decide whether to keep shooting or call submitPhotos.
 * switchCaptureMode, resetCaptureMode, showCardMode, applyCardType and updateLayoutForType all
 * write the same view visibilities and maxCount, so whichever of them runs last decides what is
 * shown.
 */
package com.tortavex.uweyct.camera2

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.util.Log
import android.util.Size
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.app.viewmodel.CameraScanViewModel
import com.mh.scan.skymutual.R
import com.tortavex.uweyct.base.BaseVmActivity
import com.app.scanner.photo.ResultActivity
import com.model.bean.Photo
import app.common.util.SortMenu as ClickUtil
import app.common.util.PrefsHelper as SpUtil
import app.common.util.StatusBarHelper as StatusBarUtil
import app.common.util.TimeUtil
import app.common.util.ToastUtil
import app.common.util.ImageRotateUtil.cameraPermissions
import app.common.util.ImageRotateUtil.checkPermissions
import app.common.util.FileUtil
import app.scan.core.qrcode.QrCodeAnalyzer
import app.ui.adapter.CardTypeAdapter
import app.dialog.ConfirmDialog
import org.koin.androidx.viewmodel.ext.android.getViewModel
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.properties.Delegates

/**
 * 统一相机页面。
 * 功能：拍照、多张拍摄、扫码、闪光灯、网格提示。
 */
class CameraActivity : BaseVmActivity<CameraScanViewModel>() {

    /**
     * Null until startCamera's provider listener builds it; flashMode changes, both rotation
     * listeners and takePhoto all tolerate null, so they can run before the camera is bound.
     */
    private var imageCapture: ImageCapture? = null
    private var preview: Preview? = null
    /**
     * Kept so onPause can unbind; a non-null provider is what makes onPause flag a restart for
     * onResume.
     */
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Set in onPause whenever a provider exists and cleared in onResume, so the camera is rebound
     * only after a pause has unbound it.
     */
    private var resumeCameraPending: Boolean = false
    /**
     * Paths of the shots in the current batch; resetCaptureMode replaces it with a new list rather
     * than clearing it, so a list already passed into a Photo is not modified.
     */
    private var photoPaths: MutableList<String> = ArrayList()
    /**
     * Selected card name; it drives applyCardType, the two-sided branches in takePhoto and the
     * extras sent to the editor and result screens.
     */
    private var cardType: String? = null
    /**
     * True only from onResume until onStop or a submit; onCardScanned drops codes while it is
     * false, so one scan session submits at most once before the next resume.
     */
    private var isResumed = false
    /**
     * Capture purpose: 1 enables card mode, 3 binds the QR analyzer, and submitPhotos maps 0 to 7
     * to a document name; it is read from the intent and changed by switchCaptureMode(0,
     * position).
     */
    private var contentType = 0
    /**
     * Nonzero when the caller supplies a shot limit and expects the photos back through setResult;
     * maxCount then becomes selectorNumber, and the value 1 also forces single shot with the mode
     * switch hidden in most layouts.
     */
    private var isAgain = 0
    /**
     * Shot limit passed by the caller; applied to maxCount whenever isAgain is nonzero.
     */
    private var selectorNumber = 0
    private var selectedPosition = 0
    /**
     * Records whether the bound analysis use case runs QrCodeAnalyzer, so updateLayoutForType
     * rebinds the camera only when entering or leaving QR mode.
     */
    private var isQrMode = false
    /**
     * Checked after each save and before each shutter tap; applyCardType lowers it to 2 for
     * two-sided cards, and the layout methods reset it to 20 or to selectorNumber.
     */
    private var maxCount = 20

    /**
     * Built on first use and then reused, so its listeners and text are set again on every
     * switchCaptureMode call.
     */
    private var exitDialog: ConfirmDialog? = null
    /**
     * Built once; each showCardTipDialog call installs a new confirm listener for the current
     * type.
     */
    private var cardTipDialog: ConfirmDialog? = null

    // 闪光灯模式，变化时同步到 ImageCapture
    @get:JvmName("flashMode") @set:JvmName("flashMode")
    var flashMode: Int by Delegates.observable(2) { _, _, newValue ->
        imageCapture?.flashMode = newValue
        // Also drives the icon property, so the icon follows every flash change, including the
        // explicit assignment in initCamera, since the observable callback fires on every set.
        lightMode = newValue
    }

    // 闪光灯图标
    private var lightMode: Any by LightModeProperty(2, this)

    /**
     * Created on first use in initData, where its child-click listener is set; it is attached to
     * the card list only when cardTypes arrives.
     */
    private val cardAdapter by lazy {
        CardTypeAdapter(this)
    }

    /**
     * Used for the display listener registered in initCamera and unregistered in onDestroy.
     */
    private val displayManagerLazy by lazy {
        getSystemService(DISPLAY_SERVICE) as DisplayManager
    }

    /**
     * Keeps the capture rotation in step with how the device is physically held, separately from
     * the display rotation; enabled in onStart and disabled in onDestroy.
     */
    private val orientationListenerLazy by lazy {
        object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                // ORIENTATION_UNKNOWN is reported when the device lies close to flat; returning
                // keeps the last rotation instead of snapping to ROTATION_0.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
                // Each 90-degree sector around a cardinal angle maps to a Surface rotation: for
                // example, orientation 100 falls in 45 until 135 and gives ROTATION_270, while 10
                // or 330 falls to else and gives ROTATION_0.
                val rotation = when (orientation) {
                    in 45 until 135 -> Surface.ROTATION_270
                    in 135 until 225 -> Surface.ROTATION_180
                    in 225 until 315 -> Surface.ROTATION_90
                    else -> Surface.ROTATION_0
                }
                if (imageCapture != null) {
                    imageCapture!!.targetRotation = rotation
                }
            }
        }
    }

    /**
     * Only onDisplayChanged acts: it copies the preview display's rotation onto the capture use
     * case.
     */
    private val displayListener = object : DisplayManager.DisplayListener {
        override fun onDisplayAdded(displayId: Int) {
        }

        override fun onDisplayRemoved(displayId: Int) {
        }

        override fun onDisplayChanged(displayId: Int) {
            val view = findViewById<PreviewView>(R.id.camera_view)
            // displayId is filled in later by the post in initCamera, so changes are ignored until
            // that has run and the view has a display; changes on other displays are ignored as
            // well.
            if (view != null && displayId == this@CameraActivity.displayId && view.display != null) {
                imageCapture?.targetRotation = view.display.rotation
            }
        }
    }

    /**
     * A single thread shared by the analyzer and the photo-saved callbacks; created in initCamera
     * before startCamera can need it, and shut down in onDestroy.
     */
    private lateinit var cameraExecutor: ExecutorService

    /**
     * Id of the display that shows the preview; it stays 0 until the post in initCamera runs.
     */
    private var displayId = 0

    override fun createViewModel(): CameraScanViewModel = getViewModel()

    override fun getLayoutId(): Int = R.layout.activity_camera

    /**
     * Order matters: initCamera reads contentType and isAgain from the intent before loadData
     * receives them.
     */
    override fun initData(savedInstanceState: Bundle?) {
        SpUtil.put("isFirstHome", true)
        StatusBarUtil.setTitleBarPadding(this, findViewById<View>(R.id.ly_top_title))
        initCamera()
        viewModel.loadData(isAgain, contentType)

        // The back arrow goes through switchCaptureMode(4), which asks for confirmation when
        // photos are pending and otherwise finishes.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { switchCaptureMode(4) }
        findViewById<ImageView>(R.id.iv_cameta_gril).isSelected = false
        findViewById<ImageView>(R.id.iv_cameta_gril).setOnClickListener(ToggleGridListener(this))
        findViewById<ImageView>(R.id.iv_cameta_light).setOnClickListener(ToggleModeListener(this))
        findViewById<TextView>(R.id.rb_take_single).setOnClickListener(SwitchModeOneListener(this))
        findViewById<RadioButton>(R.id.rb_take_more).setOnClickListener(SwitchModeTwoListener(this))

        // album_button opens the general selector and album_button_one the card-mode selector;
        // showCardMode hides the first and shows the second.
        ClickUtil.setOnClick(findViewById<TextView>(R.id.album_button), object : ClickUtil.OnClickListener {
            override fun onClick() {
                openSelector()
            }
        })
        ClickUtil.setOnClick(findViewById<TextView>(R.id.album_button_one), object : ClickUtil.OnClickListener {
            override fun onClick() {
                openSelectorWithCard()
            }
        })
        // Ends a multi-shot batch before its limit and submits whatever has been taken.
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_more_next), object : ClickUtil.OnClickListener {
            override fun onClick() {
                submitPhotos()
            }
        })
        // Returns from a card capture to the card list through switchCaptureMode(3).
        ClickUtil.setOnClick(findViewById<TextView>(R.id.tv_card_back), object : ClickUtil.OnClickListener {
            override fun onClick() {
                switchCaptureMode(3)
            }
        })

        // 拍照按钮点击：检查权限，有权限就拍照，没权限就申请
        ClickUtil.setOnClick(findViewById<ImageView>(R.id.take_photo_button), object : ClickUtil.OnClickListener {
            override fun onClick() {
                // The request path hands startCamera to checkPermissions, so a tap without
                // permission binds the camera rather than taking a photo.
                val ok = ContextCompat.checkSelfPermission(
                    this@CameraActivity,
                    Manifest.permission.CAMERA
                ) == PackageManager.PERMISSION_GRANTED
                if (ok) onTakePhotoClick() else requestCameraPermission()
            }
        })

        // Choosing a card type works only when isAgain is 0; it stores the type and lets
        // resetCaptureMode re-apply card mode for it, then shows the shutter row and back control.
        cardAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tv_SelectButton && this.isAgain == 0) {
                cardAdapter.selectPosition(position)
                cardType = cardAdapter.data[position].type!!
                // In card mode resetCaptureMode calls showCardMode with the new cardType, which
                // sets maxCount and the guide image but also hides ly_camera, so the two
                // visibility lines below must follow it.
                resetCaptureMode(false)
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Reads the launch extras, prepares the executor and display listener, and starts the camera
     * only if permission is already held; otherwise the first shutter tap requests it.
     */
    private fun initCamera() {
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        intent?.let {
            contentType = it.getIntExtra("contentType", 0)
            isAgain = it.getIntExtra("isagin", 0)
            selectorNumber = it.getIntExtra("isSelectorqNumber", 0)
            // When isAgain is nonzero the card type comes from the intent; when it is 0 the user
            // picks it from the list.
            if (this.isAgain != 0) cardType = it.getStringExtra("cardType")
        }
        // Must exist before startCamera, whose analyzer runs on it.
        cameraExecutor = Executors.newSingleThreadExecutor()
        displayManagerLazy.registerDisplayListener(displayListener, null)
        // Assigned explicitly so the observable callback runs and the flash icon matches the
        // starting mode.
        flashMode = 2
        // The view has no display until it is attached, so its id is read after layout through
        // post.
        findViewById<PreviewView>(R.id.camera_view).post {
            displayId = findViewById<PreviewView>(R.id.camera_view).display.displayId
        }
        // When isAgain is nonzero, only as many shots as the caller allows may be taken.
        if (isAgain != 0) maxCount = selectorNumber
        if (contentType == 0) findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        }
    }

    @SuppressLint("UnsafeOptInUsageError")
    private fun startCamera() {
        // getInstance is asynchronous; the listener runs on the main executor, so the use cases
        // are built and bound on the UI thread.
        val future = ProcessCameraProvider.getInstance(this)
        future.addListener({
            try {
                // On failure the user sees a toast and nothing new is bound, so an imageCapture
                // from an earlier bind, if any, is left as it was.
                cameraProvider = future.get()
            } catch (e: InterruptedException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            } catch (e: ExecutionException) {
                Toast.makeText(this, "启动相机失败", Toast.LENGTH_SHORT).show()
                return@addListener
            }
            // Falls back to 0, the value of Surface.ROTATION_0, while the preview is not yet
            // attached to a display.
            val rotation = if (findViewById<PreviewView>(R.id.camera_view).display != null)
                findViewById<PreviewView>(R.id.camera_view).display.rotation else 0
            val provider = cameraProvider ?: throw IllegalStateException("Camera initialization failed.")
            // Preview, capture and analysis are all requested at the same 1080x1920 size and the
            // same rotation.
            preview = Preview.Builder()
                .apply {
                    setTargetRotation(rotation)
                    setTargetResolution(Size(1080, 1920))
                }.build()
            imageCapture = ImageCapture.Builder()
                .apply {
                    setCaptureMode(0)
                    // Uses the current flashMode, so a choice made before binding survives the
                    // rebind.
                    setFlashMode(flashMode)
                    setTargetRotation(rotation)
                    setTargetResolution(Size(1080, 1920))
                }.build()
            val imageAnalysis = ImageAnalysis.Builder()
                .apply {
                    setTargetResolution(Size(1080, 1920))
                    setTargetRotation(rotation)
                }
                .build()
            imageAnalysis.setAnalyzer(cameraExecutor) { image -> image.close() }
            // Only contentType 3 gets QrCodeAnalyzer, which reports through ResultCallback; every
            // other type closes each frame at once, which CameraX requires before it delivers the
            // next frame. isQrMode records which analyzer was chosen.
            if (contentType == 3) {
                imageAnalysis.setAnalyzer(cameraExecutor, QrCodeAnalyzer(ResultCallback(this)))
                isQrMode = true
            } else {
                imageAnalysis.setAnalyzer(cameraExecutor) { image -> image.close() }
                isQrMode = false
            }
            // Unbinding first lets this method run again on resume, on a permission grant or on a
            // mode change without stacking bindings.
            provider.unbindAll()
            try {
                provider.bindToLifecycle(
                    this,
                    CameraSelector.DEFAULT_BACK_CAMERA,
                    preview,
                    imageCapture,
                    imageAnalysis
                )
                // The surface provider is attached only after a successful bind; a bind failure is
                // only logged.
                preview?.setSurfaceProvider(findViewById<PreviewView>(R.id.camera_view).surfaceProvider)
            } catch (e: Exception) {
                Log.e("ComicCameraActivity", "Failed to bind use cases", e)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    fun takePhoto() {
        // A shutter tap before startCamera has built the capture use case takes no picture.
        val capture = imageCapture ?: return
        // The output is not mirrored, and the file is named after the current time in
        // milliseconds.
        val metadata = ImageCapture.Metadata()
        metadata.isReversedHorizontal = false
        val file = FileUtil.createFile(this, "${System.currentTimeMillis()}.png")
        val options = ImageCapture.OutputFileOptions.Builder(file).setMetadata(metadata).build()
        // The saved and error callbacks run on cameraExecutor, not on the UI thread.
        capture.takePicture(
            options,
            cameraExecutor,
            object : ImageCapture.OnImageSavedCallback {
                // A failed capture is only logged; photoPaths and the UI stay as they were.
                override fun onError(exception: ImageCaptureException) {
                    Log.e("ComicCameraActivity", "Photo capture failed: ${exception.message}")
                    exception.printStackTrace()
                }

                override fun onImageSaved(result: ImageCapture.OutputFileResults) {
                    // Moves to the UI thread because the code below touches views and photoPaths,
                    // which the other methods change on the main thread.
                    runOnUiThread {
                        photoPaths.add(file.absolutePath)
                        // Keeps shooting while the limit is not reached and multi mode is on;
                        // otherwise it submits. With maxCount 20 in multi mode, the 3rd shot gives
                        // 3, not 20, and stays here; in single mode the first shot falls through
                        // to submitPhotos.
                        if (photoPaths.size != getMaxCount() &&
                            !findViewById<TextView>(R.id.rb_take_single).isSelected
                        ) {
                            // Puts the bottom bar into batch mode: hiding the mode buttons keeps
                            // the mode fixed for the rest of the batch, and the thumbnail strip
                            // appears.
                            findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.rb_take_single).visibility = View.GONE
                            findViewById<RadioButton>(R.id.rb_take_more).visibility = View.GONE
                            findViewById<FrameLayout>(R.id.fy_more).visibility = View.VISIBLE
                            // Card mode steps through front and back. When maxCount is 2, the
                            // second shot never gets here, because 2 equals the limit and control
                            // falls to submitPhotos below; the size-2 submit here applies only
                            // when isAgain has set a larger limit.
                            if (contentType == 1) {
                                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                                findViewById<TextView>(R.id.tv_number).text = "0/2"
                                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                                if ((cardType.equals("身份证") || cardType.equals("户口本(双拼)") ||
                                            cardType.equals("卡证(双拼)")) && photoPaths.size == 2
                                ) {
                                    submitPhotos()
                                } else if (cardType.equals("身份证") && photoPaths.size == 1) {
                                    findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_id_back)
                                } else if (cardType.equals("户口本(双拼)") && photoPaths.size == 1) {
                                    findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_household_two)
                                } else if (cardType.equals("卡证(双拼)") && photoPaths.size == 1) {
                                    findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.tv_number).text = "1/2"
                                }
                            }
                            // Refreshes the count and the last-shot thumbnail.
                            updatePhotoPreview()
                            return@runOnUiThread
                        }
                        // Limit reached or single mode: hands the batch on, then hides the mode
                        // switch in card mode.
                        submitPhotos()
                        if (contentType == 1) {
                            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        }
                    }
                }
            }
        )
    }

    fun onTakePhotoClick() {
        // Blocks a shot once a multi-shot batch is full; in single mode the first shot already
        // submits, so no count check is made.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected && photoPaths.size == maxCount) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            ToastUtil.show("最多支持拍摄" + maxCount + "张")
            return
        }
        takePhoto()
    }

    /**
     * Reached through onResult; ignores empty codes, codes that arrive while paused or after a
     * submit, and codes outside QR mode.
     */
    fun onCardScanned(code: String?) {
        if (!code.isNullOrEmpty() && isResumed && contentType == 3) {
            submitPhotos(code)
        }
    }

    /**
     * Ends a capture session; isResumed is cleared first so that a scan arriving afterwards is
     * ignored.
     */
    fun submitPhotos(extra: String? = null) {
        isResumed = false
        // When isAgain is nonzero, the paths go back to the caller with result code 601 and the
        // screen closes.
        if (isAgain != 0) {
            val photo = Photo(photoPaths)
            setResult(601, Intent().putExtra("photos", photo))
            finish()
        } else {
            // Otherwise it builds a Photo named after the content type plus the formatted time;
            // for example type 2 gives "拍图识字" followed by the time, and an unknown type gives an
            // empty name.
            val time = System.currentTimeMillis()
            val docName: String
            val qr: String?
            when (contentType) {
                0 -> { docName = "文档扫描"; qr = null }
                1 -> { docName = "证件扫描"; qr = null }
                2 -> { docName = "拍图识字"; qr = null }
                // Only the QR type keeps the scanned code, and an empty code is stored as null.
                3 -> { docName = "二维码扫描"; qr = extra }
                4 -> { docName = "添加水印"; qr = null }
                5 -> { docName = "格式转换"; qr = null }
                6 -> { docName = "拍照翻译"; qr = null }
                7 -> { docName = "试卷分析"; qr = null }
                else -> { docName = ""; qr = null }
            }
            val title = docName + TimeUtil.formatTime(time)
            val photo = Photo(
                photoPaths,
                docName,
                title,
                cardType ?: "",
                0,
                time,
                _qrCode = if (qr.isNullOrEmpty()) null else qr
            )
            // The Photo already holds the old list, so the reset only prepares the screen for the
            // return from the editor, which is opened with request code 998.
            resetCaptureMode(false)
            startActivityForResult(
                Intent(this, ImageEditActivity::class.java)
                    .putExtra("photos", photo)
                    .putExtra("contentType", contentType)
                    .putExtra("cardType", cardType),
                998
            )
        }
    }

    /**
     * albumPhotos only triggers a relayout; cardTypes fills the card list and then either prompts
     * for the first type (isAgain 0) or restores the type passed in.
     */
    override fun observeViewModel() {
        val vm = viewModel
        vm.albumPhotos.observe(this, Observer { listData ->
            if (listData != null) updateLayoutForType(-1)
        })
        vm.cardTypes.observe(this, Observer { data ->
            if (data != null) {
                findViewById<RecyclerView>(R.id.ry_child_function).adapter = cardAdapter
                cardAdapter.setList(data)
                if (this.isAgain == 0) {
                    // When isAgain is 0, the first listed type is preselected through the tip
                    // dialog.
                    showCardTipDialog(cardAdapter.data[0].type!!)
                } else {
                    val name = this.cardType
                    if (name != null) {
                        // Maps the name passed in to a fixed list position, for example "身份证"
                        // gives 1 and "卡证(双拼)" gives 8; unknown names select position 0. These
                        // positions are fixed here and do not look at the loaded data.
                        val target = when (name) {
                            "卡证(双拼)" -> 8
                            "卡证" -> 7
                            "护照" -> 4
                            "户口本" -> 2
                            "行驶证" -> 6
                            "身份证" -> 1
                            "驾驶证" -> 5
                            "户口本(双拼)" -> 3
                            else -> 0
                        }
                        cardAdapter.selectPosition(target)
                        // showBack false keeps the back control invisible when the type comes from
                        // the caller.
                        showCardMode(name, false)
                    }
                }
            }
        })
    }

    /**
     * type selects the action: 0 switches contentType to position, 1 and 2 select single or multi
     * shot, 3 returns to the card list, and 4 leaves the screen. While photos exist, the action
     * waits for the dialog's confirm, and the batch is discarded.
     */
    fun switchCaptureMode(type: Int, position: Int = 0) {
        if (photoPaths.isNotEmpty()) {
            val switchTip = "切换将放弃已拍摄页面，确定切换吗？"
            if (exitDialog == null) {
                exitDialog = ConfirmDialog(
                    this, "提示",
                    if (type == 0) "切换将放弃已拍摄页面，确定切换吗？"
                    else "返回将放弃已拍摄页面，确认返回吗？"
                )
            }
            // The listener is replaced each time because the reused dialog must act on this call's
            // type and position.
            exitDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
                override fun onConfirm() {
                    if (type == 4) {
                        finish()
                    } else {
                        resetCaptureMode(false)
                        // On confirm in card mode, types 1 and 2 only reset; outside card mode
                        // they also restyle the mode buttons.
                        if (type != 0 && contentType != 1) {
                            updateModeButtons(type)
                            ToastUtil.show(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
                        } else if (type == 0) {
                            selectedPosition = position
                            contentType = position
                            updateLayoutForType(position)
                        } else if (type == 3) {
                            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
                            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                        }
                    }
                }
            })
            exitDialog!!.setCancelListener(EmptyCancelListener(type))
            exitDialog!!.show()
            // Types 3 and 4 get the return wording and 0 to 2 the switch wording; this replaces
            // the text the dialog was first built with, which came from whichever type created it.
            exitDialog!!.setContent(
                if (type >= 3) "返回将放弃已拍摄页面，确认返回吗？"
                else switchTip
            )
        } else if (type == 1 || type == 2) {
            // With no photos there is nothing to lose, so the action runs at once.
            updateModeButtons(type)
            ToastUtil.show(if (type == 1) "启用单张拍摄" else "启用多张拍摄")
        } else if (type == 3) {
            resetCaptureMode(false)
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
        } else if (type == 0) {
            contentType = position
            resetCaptureMode(false)
            updateLayoutForType(position)
        } else {
            finish()
        }
    }

    /**
     * Only reselects and restyles the two mode buttons; type 1 means single shot and anything else
     * means multi shot.
     */
    fun updateModeButtons(type: Int) {
        if (type == 1) {
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.camera_mode_selected_text))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.camera_mode_selected_bg)
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.alarm_day_selected))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.camera_mode_unselected_bg)
        } else {
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
            findViewById<TextView>(R.id.rb_take_single).isSelected = false
            findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.camera_mode_selected_text))
            findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.drawable.camera_mode_selected_bg)
            findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.alarm_day_selected))
            findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.color.camera_mode_unselected_bg)
        }
    }

    @SuppressLint("CheckResult")
    private fun requestCameraPermission() {
        // Used both to request permission and to rebind the camera, since startCamera unbinds
        // everything and binds again on each call.
        checkPermissions(this, cameraPermissions(), requestType = 2) { startCamera() }
    }

    /**
     * Drops the current batch and returns to single-shot styling; in card mode it then re-applies
     * the layout for cardType, which switches back to multi and sets maxCount. showBack is passed
     * on to showCardMode.
     */
    fun resetCaptureMode(showBack: Boolean = false) {
        photoPaths = ArrayList()
        // With photoPaths now empty, updatePhotoPreview resets the count to 0.
        if (findViewById<RadioButton>(R.id.rb_take_more).isSelected) {
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
            updatePhotoPreview()
        }
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.rb_take_single).isSelected = true
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        findViewById<TextView>(R.id.rb_take_single).setTextColor(resources.getColor(R.color.camera_mode_selected_text))
        findViewById<TextView>(R.id.rb_take_single).setBackgroundResource(R.drawable.camera_mode_selected_bg)
        findViewById<RadioButton>(R.id.rb_take_more).setTextColor(resources.getColor(R.color.alarm_day_selected))
        findViewById<RadioButton>(R.id.rb_take_more).setBackgroundResource(R.color.camera_mode_unselected_bg)
        findViewById<TextView>(R.id.rb_take_single).visibility = View.VISIBLE
        findViewById<RadioButton>(R.id.rb_take_more).visibility = View.VISIBLE
        // Card mode hides the shutter row until a type is picked.
        if (contentType == 1) {
            findViewById<TextView>(R.id.tv_number).text = "0/2"
            findViewById<TextView>(R.id.tv_number).visibility = View.GONE
            cardType?.let { showCardMode(it, showBack) }
            findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
            findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        }
    }

    /**
     * Card mode always counts as multi shot, so takePhoto keeps going up to the card's limit;
     * applyCardType runs last and sets that limit.
     */
    fun showCardMode(cardName: String, showBack: Boolean) {
        findViewById<TextView>(R.id.rb_take_single).isSelected = false
        findViewById<RadioButton>(R.id.rb_take_more).isSelected = true
        if (showBack) {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_card_back).visibility = View.INVISIBLE
        }
        findViewById<TextView>(R.id.album_button).visibility = View.GONE
        findViewById<TextView>(R.id.album_button_one).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fy_more).visibility = View.GONE
        findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_take_more_tip).visibility = View.GONE
        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
        applyCardType(cardName)
    }

    /**
     * Stores the type at once, so it takes effect even if the dialog is never confirmed;
     * confirming resets into card mode with the back control shown.
     */
    fun showCardTipDialog(type: String) {
        this.cardType = type
        if (cardTipDialog == null) {
            cardTipDialog = ConfirmDialog(
                this, "",
                "与打印A4纸扫描相同，可直接用于开户申请、事务办理",
                false, "开始制作"
            )
        }
        cardTipDialog!!.setOnConfirmListener(object : ConfirmDialog.OnConfirmListener {
            override fun onConfirm() {
                resetCaptureMode(true)
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.VISIBLE
            }
        })
        cardTipDialog!!.show()
    }

    /**
     * The branch comes from contentType, which callers set beforehand; the argument does not
     * select it.
     */
    fun updateLayoutForType(type: Int) {
        when (contentType) {
            0 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.alarm_day_selected))
                // When isAgain is 0 the limit is 20; otherwise it is selectorNumber, and isAgain 1
                // also forces single shot with the mode switch hidden.
                if (isAgain == 0) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxCount = selectorNumber
                    if (isAgain == 1) {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                        findViewById<TextView>(R.id.rb_take_single).isSelected = true
                        findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                    } else {
                        findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                    }
                }
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.camera_bar_card))
                // Card types load asynchronously, and the cardTypes observer completes the card
                // setup.
                viewModel.loadCardTypes()
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.alarm_day_selected))
                if (isAgain != 1) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxCount = selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }
            3 -> {
                // Entering QR mode rebinds the camera so the QR analyzer is attached; startCamera
                // checks contentType, which is already 3 here, and sets isQrMode.
                if (!isQrMode) {
                    requestCameraPermission()
                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.GONE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.GONE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                findViewById<View>(R.id.scanner_view).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.alarm_day_selected))
            }
            4 -> {
                // Moving from QR mode to type 4 rebinds, so frames no longer go to the QR
                // analyzer.
                if (isQrMode) {
                    requestCameraPermission()
                }
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<View>(R.id.scanner_view).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.alarm_day_selected))
                if (isAgain != 1) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.VISIBLE
                } else {
                    maxCount = selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }
            else -> {
                // The remaining types never show the mode switch.
                findViewById<ImageView>(R.id.iv_cameta_light).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_cameta_gril).visibility = View.VISIBLE
                findViewById<FrameLayout>(R.id.fy_more).visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.ly_camera).visibility = View.VISIBLE
                findViewById<RecyclerView>(R.id.ry_child_function).visibility = View.GONE
                findViewById<TextView>(R.id.tv_card_back).visibility = View.GONE
                findViewById<TextView>(R.id.album_button).visibility = View.VISIBLE
                findViewById<TextView>(R.id.album_button_one).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.layout_card_market).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ry_bottom_function)
                    .setBackgroundColor(resources.getColor(R.color.alarm_day_selected))
                if (isAgain != 1) {
                    maxCount = 20
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                } else {
                    maxCount = selectorNumber
                    findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
                    findViewById<TextView>(R.id.rb_take_single).isSelected = true
                    findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
                }
            }
        }
    }

    /**
     * Sets the shot limit and guide image for a card name; for example "卡证(双拼)" gives 2 and shows
     * the counter. A name not listed leaves maxCount and the image unchanged, and when isAgain is
     * nonzero the limit is then replaced by selectorNumber.
     */
    fun applyCardType(cardName: String) {
        when (cardName) {
            "卡证(双拼)" -> {
                maxCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_card)
            }
            "卡证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_card)
            }
            "护照" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_passport)
            }
            "户口本" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_card)
            }
            "行驶证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_license)
            }
            "身份证" -> {
                maxCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_id_front)
            }
            "银行卡" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_bank)
            }
            "驾驶证" -> {
                maxCount = 20
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_license)
            }
            "户口本(双拼)" -> {
                maxCount = 2
                findViewById<TextView>(R.id.tv_number).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_market).setImageResource(R.mipmap.card_guide_household_one)
            }
        }
        if (isAgain == 1) {
            findViewById<LinearLayout>(R.id.rg_single_more).visibility = View.GONE
            findViewById<TextView>(R.id.rb_take_single).isSelected = true
            findViewById<RadioButton>(R.id.rb_take_more).isSelected = false
        }
        if (this.isAgain != 0) maxCount = selectorNumber
    }

    private fun toggleGrid(view: View) {
        view.isSelected = !view.isSelected
    }

    /**
     * Two states: selected means flash on, unselected means off; the flashMode setter passes the
     * value to the live capture use case.
     */
    private fun toggleFlash(view: View) {
        view.isSelected = !view.isSelected
        flashMode = if (view.isSelected) ImageCapture.FLASH_MODE_ON else ImageCapture.FLASH_MODE_OFF
    }

    private fun openSelectorWithCard() = ReloadAction(this).run()
    private fun openSelector() = OpenSelectorListener(this).onAction()

    /**
     * The orientation listener is enabled on every start.
     */
    override fun onStart() {
        super.onStart()
        orientationListenerLazy.enable()
    }

    /**
     * Restarts the camera only if onPause unbound it and permission is still held; the flag is
     * cleared either way.
     */
    override fun onResume() {
        super.onResume()
        isResumed = true
        if (resumeCameraPending) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                startCamera()
            }
            resumeCameraPending = false
        }
    }

    /**
     * Unbinds while paused so the camera is released; onResume binds it again.
     */
    override fun onPause() {
        super.onPause()
        val provider = cameraProvider
        if (provider != null) {
            resumeCameraPending = true
            provider.unbindAll()
        }
    }

    /**
     * Clears isResumed so scan results that arrive while stopped are ignored.
     */
    override fun onStop() {
        super.onStop()
        isResumed = false
    }

    /**
     * Back behaves like the back arrow, with the same confirmation while photos are pending.
     */
    override fun onBackPressed() {
        switchCaptureMode(4)
    }

    /**
     * Shows the batch count and loads the newest path into the thumbnail; with an empty list only
     * the count, 0, is updated.
     */
    private fun updatePhotoPreview() {
        findViewById<TextView>(R.id.tv_phone_number).text = photoPaths.size.toString()
        if (photoPaths.isNotEmpty()) {
            Glide.with(this).load(photoPaths[photoPaths.size - 1])
                .into(findViewById<ImageView>(R.id.iv_top_phone))
        }
    }

    /**
     * Releases what initCamera and onStart set up.
     */
    override fun onDestroy() {
        super.onDestroy()
        cameraExecutor.shutdown()
        displayManagerLazy.unregisterDisplayListener(displayListener)
        orientationListenerLazy.disable()
    }

    /**
     * Handles several outcomes: request 0x31F rebinds the camera, request 0x2BC with result 701
     * brings a Photo picked from the album, result 999 routes the edited Photo by contentType, and
     * result 599 just closes.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            super.onActivityResult(requestCode, resultCode, data)
            if (requestCode == 0x31F) requestCameraPermission()
            // Album picks follow the same split as submitPhotos: when isAgain is nonzero they
            // return with 601, and otherwise they go to the editor with request 998.
            if (requestCode == 0x2BC && resultCode == 701 && data != null) {
                val photo = data.getParcelableExtra<Photo>("photos")
                if (this.isAgain != 0) {
                    setResult(601, Intent().putExtra("photos", photo))
                    finish()
                } else {
                    startActivityForResult(
                        Intent(this, ImageEditActivity::class.java)
                            .putExtra("photos", photo)
                            .putExtra("contentType", this.contentType)
                            .putExtra("cardType", this.cardType),
                        998
                    )
                    resetCaptureMode(false)
                }
            }
            // Types 0 and 4 open ResultActivity, type 1 also passes the card type, and types 2, 5,
            // 7 and 8 only close; any other type stays open.
            if (resultCode == 999) {
                when (this.contentType) {
                    0, 4 -> {
                        if (data != null) {
                            val p = data.getParcelableExtra<Photo>("photos")
                            startActivity(Intent(this, ResultActivity::class.java)
                                .putExtra("photos", p)
                                .putExtra("contentType", contentType))
                            finish()
                        }
                    }
                    1 -> {
                        if (data != null) {
                            val p = data.getParcelableExtra<Photo>("photos")
                            startActivity(Intent(this, ResultActivity::class.java)
                                .putExtra("photos", p)
                                .putExtra("contentType", contentType)
                                .putExtra("cardType", cardType))
                            finish()
                        }
                    }
                    2, 5, 7, 8 -> finish()
                }
            }
            if (resultCode == 599) finish()
        } catch (e: Exception) {}
    }

    fun getMaxCount(): Int {
        return maxCount
    }

    fun getIsAgain() = isAgain

    fun getContentType() = contentType

    fun getCardType() = cardType

    /**
     * Returns the same value as getMaxCount.
     */
    fun getSelectLimit() = maxCount

    // What the flash, mode, reload and scan handlers call.
    fun getFlashMode() = flashMode

    fun setFlashMode(mode: Int) {
        flashMode = mode
    }

    /**
     * Null until startCamera has bound the camera.
     */
    fun getCameraController() = imageCapture

    fun switchMode(type: Int) = switchCaptureMode(type)

    /**
     * Rebinds the camera through the permission check.
     */
    fun reloadCameraView() = requestCameraPermission()

    fun onResult(code: String) = onCardScanned(code)

    override fun initListeners() {
    }
}
