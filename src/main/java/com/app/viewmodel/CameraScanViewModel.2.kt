package com.app.viewmodel

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.app.viewmodel.base.BaseViewModel
import com.scanresult.bean.BusinessLicenseResponse
import com.scanresult.bean.CarQualityResponse
import com.scanresult.bean.LocationIdentyResponse
import com.scanresult.bean.RecognitionResult
import com.scanresult.bean.CardTypeItem
import com.scanresult.bean.RedWineResponse
import com.scanresult.bean.TranslationResponse
import data.db.bean.PhotoDaoBean
import data.repository.camera.CameraRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.util.HashMap

class CameraScanViewModel(private val cameraRepository: CameraRepository) : BaseViewModel() {

    var photoList = MutableLiveData<List<PhotoDaoBean?>>()
    var resultText = MutableLiveData<String?>()
    var cardTypes = MutableLiveData<List<CardTypeItem?>?>()
        private set
    var timestamp = MutableLiveData<Long>()
    var selectedPhoto = MutableLiveData<PhotoDaoBean?>()
    var funcationTypes = MutableLiveData<List<String?>?>()//展示功能列表
        private set
    var enabledFlag = MutableLiveData<Boolean?>()
        private set
    val recognitionResult = MutableLiveData<RecognitionResult?>()

    val redWineResult = MutableLiveData<RedWineResponse?>()
    val carQualityResult = MutableLiveData<CarQualityResponse?>()
    val locationResult = MutableLiveData<LocationIdentyResponse?>()
    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse?>()
    val translationResult = MutableLiveData<TranslationResponse?>()


    fun getTranslation(
        access_token: String,
        mRequstBody: HashMap<String, RequestBody>,
        request_img_part: MultipartBody.Part
    ): Job = launchUI {
        // the upload runs off the main thread
        val result = withContext(Dispatchers.IO) {
            cameraRepository.translate(access_token, mRequstBody, request_img_part)
        }
        // withContext returns only after the upload finishes, so this assignment runs in the
        // launching coroutine's context, not on Dispatchers.IO. A null result is stored as is.
        translationResult.value = result
    }

    fun postRequest(
        access_token: String,
        body: HashMap<String, String?>
    ): Job = launchUI(LocationIdentifyWork(this, access_token, body))

    fun loadPhotoItems(type: Int): Job = launchUI(LoadPhotoItemsWork(this, type))

    fun getFuncationData(isagin: Int, contentType: Int): Job =
        launchUI {
            // A fresh list is built on every call, so each call replaces the previous value rather
            // than adding to it.
            val functions: MutableList<String?> = ArrayList()
            // A non-zero isagin shows only the entry for contentType. Any contentType outside 0 to
            // 4 gives an empty list here, so observers get an empty list, not null.
            if (isagin != 0) {
                //文档扫描：0，拍图识字：2，二维码扫描：3，添加水印：4
                if (contentType == 0) {
                    functions.add("文档扫描")
                } else if (contentType == 1) {
                    functions.add("")
                } else if (contentType == 2) {
                    functions.add("拍图识字")
                } else if (contentType == 3) {
                    functions.add("二维码扫描")
                } else if (contentType == 4) {
                    functions.add("添加水印")
                }
            } else {
                functions.add("文档扫描")
                // The blank entry fills position 1, so each label's index in the full list equals
                // its contentType code, 0 to 4.
                functions.add("")
                functions.add("拍图识字")
                functions.add("二维码扫描")
                functions.add("添加水印")
            }
            funcationTypes.setValue(functions)
        }

    @SuppressLint("SuspiciousIndentation")
    fun getCardType(): Job =
        launchUI {
            val beans = mutableListOf<CardTypeItem?>()
            // Only the first entry is created with true; every other card type starts with false.
            beans.add(CardTypeItem("银行卡",true))
            beans.add(CardTypeItem("身份证", false))
            beans.add(CardTypeItem("户口本", false))
            beans.add(CardTypeItem("户口本(双拼)", false))
            beans.add(CardTypeItem("护照", false))
            beans.add(CardTypeItem("驾驶证", false))
            beans.add(CardTypeItem("行驶证", false))
            beans.add(CardTypeItem("卡证", false))
            beans.add(CardTypeItem("卡证(双拼)", false))
            // This always publishes the same nine entries in this fixed order.
            cardTypes.setValue(beans)
        }

    fun postFormRequest(access_token: String, body: HashMap<String, String?>): Job =
        launchUI(StretchRestoreWork(this, access_token, body))

    fun loadConfig(page: String? = null): Job =
        launchUI(LoadConfigWork(this))

    fun savePhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        launchUI(SavePhotoWork(this, photoDaoBean, keyEvent))

    fun uploadPhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        launchUI(DeleteFileWork(this, photoDaoBean, keyEvent))

    fun postTokenRequest(access_token: String, body: HashMap<String, String?>): Job =
        launchUI(PostTokenWork(this, access_token, body))

    fun reprocessPhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        launchUI(InsertFileSuspendLambda(this, keyEvent, photoDaoBean))

}
