/*
 * Holds the capture screen's state as LiveData and runs its work in viewModelScope: recognition
 * calls to the repository's web services, a fixed function list and card-type list, and inserts,
 * updates, deletes and queries of PhotoDaoBean rows. Network calls switch to Dispatchers.IO and
 * post their answer back on the launching context, usually only on Result.Success. The access
 * token is kept in accessToken and fetched on demand by token() before recognize, submitImage and
 * uploadImage use it. Insert, update, delete and single-photo query each replace their result
 * LiveData with a new instance before the work starts, so callers must read the field or getter
 * after calling, not before.
 */
package com.app.viewmodel

import android.annotation.SuppressLint
import android.util.Base64
import app.common.util.PrefsHelper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.app.viewmodel.base.BaseViewModel
import com.common.data.result.Result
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.HashMap

/**
 * 拍摄Mode
 */
class CameraScanViewModel(private val cameraRepository: CameraRepository) : BaseViewModel() {

    /**
     * Replaced wholesale by loadFileList with the repository's full list.
     */
    var photoList = MutableLiveData<MutableList<PhotoDaoBean>>()
    /**
     * Carries the keyEvent tag once an update, delete or non-id insert finishes; deleteFile,
     * insertFileSuspendLambda and updateFileSuspendLambda each swap in a fresh instance first.
     */
    var resultText = MutableLiveData<String>()
    var cardTypes = MutableLiveData<List<CardTypeItem?>?>()
        private set
    /**
     * Receives the insert's returned row id for the three id-returning events in
     * insertFileSuspendLambda, which also swaps in a fresh instance before inserting.
     */
    var timestamp = MutableLiveData<Long>()
    /**
     * Set by queryFileSuspendLambda, which replaces this instance on every call before the lookup.
     */
    var selectedPhoto = MutableLiveData<PhotoDaoBean?>()
    var funcationTypes = MutableLiveData<List<String?>?>()//展示功能列表
        private set
    /**
     * Set to true only when getTranslation gets Result.ErrorMessage; nothing here sets it false.
     */
    var enabledFlag = MutableLiveData<Boolean?>()
        private set
    /**
     * Filled by stretchRestore on success.
     */
    val recognitionResult = MutableLiveData<RecognitionResult?>()

    /**
     * Each result below is written by recognize (null on failure); redWineResult, locationResult
     * and translationResult also by their own request methods, on success only.
     */
    val redWineResult = MutableLiveData<RedWineResponse?>()
    val carQualityResult = MutableLiveData<CarQualityResponse?>()
    val locationResult = MutableLiveData<LocationIdentyResponse?>()
    val businessLicenseResult = MutableLiveData<BusinessLicenseResponse?>()
    val translationResult = MutableLiveData<TranslationResponse?>()
    /** The access token the recognition calls send. */
    val accessToken = MutableLiveData<String?>()

    /** The capture screen's name for the function list. */
    val albumPhotos get() = funcationTypes


    /**
     * Posts the translated result to translationResult; any Result other than Success or
     * ErrorMessage is ignored.
     */
    fun getTranslation(
        access_token: String,
        mRequstBody: HashMap<String, RequestBody>,
        request_img_part: MultipartBody.Part
    ): Job = launchUI {
        // The upload runs off the main thread, and the result is then handled back in the
        // launching coroutine's context.
        val resource = withContext(Dispatchers.IO) { translateImage(access_token, mRequstBody, request_img_part) }
        when (resource) {
            is Result.Success -> {
                translationResult.value = resource.data
            }
            is Result.ErrorMessage -> {
                enabledFlag.value = true
            }
            else -> {}
        }
    }

    /**
     * Calls the repository directly in the caller's context, so callers other than getTranslation
     * must switch dispatcher themselves.
     */
    suspend fun translateImage(
        accessToken: String,
        mRequstBody: HashMap<String, RequestBody>,
        requestImgPart: MultipartBody.Part
    ) = cameraRepository.translate(accessToken, mRequstBody, requestImgPart)

    /**
     * Forwards to locationIdenty unchanged.
     */
    fun postRequest(
        access_token: String,
        body: HashMap<String, String?>
    ): Job = locationIdenty(access_token, body)

    /**
     * position 识别
     */
    fun locationIdenty(accessToken: String, body: Map<String, Any?>): Job =
        viewModelScope.launch {
            val result = withContext(context = Dispatchers.IO) {
                cameraRepository.locationIdentify(accessToken, body)
            }

            // A failed call leaves the previous locationResult value untouched.
            if (result is Result.Success<LocationIdentyResponse>) {
                this@CameraScanViewModel.locationResult.value = result.data
            }
        }

    /**
     * The image editor's submit (stretch restore) and upload (location) of a page's form: the text
     * the user typed goes with it as "text", and the access token is got first when there is none.
     */
    fun submitImage(text: String, body: HashMap<String, String>): Job =
        launchUI { stretchRestore(token(), body + ("text" to text)).join() }

    /**
     * As submitImage but sends to locationIdenty; body + ("text" to text) builds a new map,
     * leaving body unchanged and overriding any "text" key already in it, and join keeps the
     * returned Job open until the result is posted.
     */
    fun uploadImage(text: String, body: HashMap<String, String>): Job =
        launchUI { locationIdenty(token(), body + ("text" to text)).join() }

    /**
     * If no token is held yet, runs loadConfig and waits for it; if that request also fails, the
     * fallback string is returned and sent as the token.
     */
    private suspend fun token(): String {
        if (accessToken.value == null) loadConfig().join()
        return accessToken.value ?: ""
    }

    /**
     * Passes type straight on as the row id to look up.
     */
    fun loadPhotoItems(type: Int): Job = launchUI { queryFileSuspendLambda(type) }

    /**
     * With isagin 0 the list holds all five entries, whose positions match the contentType codes 0
     * to 4; otherwise it holds only the entry for contentType, e.g. isagin 1 and contentType 3
     * gives ["二维码扫描"], and a contentType outside 0..4 gives an empty list.
     */
    fun getFuncationData(isagin: Int, contentType: Int): Job =
        launchUI {
            val functions: MutableList<String?> = ArrayList()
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
                functions.add("")
                functions.add("拍图识字")
                functions.add("二维码扫描")
                functions.add("添加水印")
            }
            funcationTypes.setValue(functions)
        }

    /** The capture screen's name for getFuncationData. */
    fun loadData(isAgain: Int, contentType: Int): Job = getFuncationData(isAgain, contentType)

    /**
     * Publishes nine fixed card types; only the first, "银行卡", is created with true.
     */
    @SuppressLint("SuspiciousIndentation")
    fun getCardType(): Job =
        launchUI {
            val beans = mutableListOf<CardTypeItem?>()
            beans.add(CardTypeItem("银行卡",true))
            beans.add(CardTypeItem("身份证", false))
            beans.add(CardTypeItem("户口本", false))
            beans.add(CardTypeItem("户口本(双拼)", false))
            beans.add(CardTypeItem("护照", false))
            beans.add(CardTypeItem("驾驶证", false))
            beans.add(CardTypeItem("行驶证", false))
            beans.add(CardTypeItem("卡证", false))
            beans.add(CardTypeItem("卡证(双拼)", false))
            cardTypes.setValue(beans)
        }

    /** The capture screen's name for getCardType. */
    fun loadCardTypes(): Job = getCardType()

    /**
     * Forwards to stretchRestore unchanged.
     */
    fun postFormRequest(access_token: String, body: HashMap<String, String?>): Job =
        stretchRestore(access_token, body)

    fun stretchRestore(
        accessToken: String,
        body: Map<String, Any?>,
    ): Job =
        viewModelScope.launch {
            val result = withContext(Dispatchers.IO) {
                cameraRepository.stretchRestore(accessToken, body)
            }
            // Only Success updates recognitionResult; failures keep the old value.
            if (result is Result.Success<RecognitionResult>) {
                recognitionResult.value = result.data
            }
        }

    /**
     * 获取红酒信息。
     *
     * @param accessToken 用于请求授权的令牌。
     * @param body 请求体。
     */
    fun redWine(accessToken: String, body: HashMap<String, Any>) = launchUI {
        // Success goes to redWineResult; any other Result is dropped.
        val result = withContext(Dispatchers.IO) { requestRedWine(accessToken, body) }
        when (result) {
            is Result.Success -> redWineResult.value = result.data
            else -> {}
        }
    }

    /**
     * Runs in the caller's context; redWine wraps it in Dispatchers.IO.
     */
    suspend fun requestRedWine(accessToken: String, body: HashMap<String, Any>) =
        cameraRepository.redWine(accessToken, body)

    /**
     * On Success the returned string becomes accessToken, which token() then reuses for later
     * calls.
     */
    fun postTokenRequest(access_token: String, body: HashMap<String, String?>): Job =
        launchUI {
            // The token request carries the client keys in its body, no token.
            val result = withContext(Dispatchers.IO) { cameraRepository.token(body) }
            if (result is Result.Success) accessToken.value = result.data
        }

    /** Gets the access token with the keys stored at start ("baidu_ak"/"baidu_sk"). */
    fun loadConfig(page: String? = null): Job =
        postTokenRequest("", hashMapOf(
            "grant_type" to "client_credentials",
            "client_id" to PrefsHelper.getString("baidu_ak"),
            "client_secret" to PrefsHelper.getString("baidu_sk")
        ))

    /**
     * Recognises the picture at path with the service for cardType ("红酒", "营业执照", "合格证";
     * any other one is a location). The answer, or null when the call fails, goes to the
     * service's LiveData.
     */
    fun recognize(cardType: String?, path: String): Job = launchUI {
        // The token is resolved before the image is read, so a missing token costs one extra
        // request first.
        val token = token()
        val body = withContext(Dispatchers.IO) {
            // The whole file is read into memory on IO and Base64-encoded with NO_WRAP, so the
            // string has no line breaks.
            hashMapOf<String, Any?>("image" to Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP))
        }
        // The as? Result.Success cast turns every non-Success answer into null, which clears the
        // matching LiveData.
        when (cardType) {
            "红酒" -> redWineResult.value = (withContext(Dispatchers.IO) { cameraRepository.redWine(token, body) } as? Result.Success)?.data
            "营业执照" -> businessLicenseResult.value = (withContext(Dispatchers.IO) { cameraRepository.businessLicense(token, body) } as? Result.Success)?.data
            "合格证" -> carQualityResult.value = (withContext(Dispatchers.IO) { cameraRepository.carQuality(token, body) } as? Result.Success)?.data
            else -> locationResult.value = (withContext(Dispatchers.IO) { cameraRepository.locationIdentify(token, body) } as? Result.Success)?.data
        }
    }

    /**
     * Runs the update and, when done, posts keyEvent to resultText.
     */
    fun savePhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        launchUI { updateFileSuspendLambda(photoDaoBean, keyEvent) }

    /** The documents list's name for savePhoto. */
    fun updateFile(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = savePhoto(photoDaoBean, keyEvent)

    /**
     * Deletes rather than uploads: it forwards to deleteFile.
     */
    fun uploadPhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = deleteFile(photoDaoBean, keyEvent)

    /**
     * Swaps in a new resultText, then deletes in a nested coroutine; the returned Job finishes
     * when that child does, since a child launched in viewModelScope is not tied to it.
     */
    fun deleteFile(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        viewModelScope.launch {
            resultText = MutableLiveData<String>()
            //begin:删除文件
            viewModelScope.launch {
                cameraRepository.deletePhoto(photoDaoBean)
                resultText.value = keyEvent
            }
            //end:删除文件
        }

    /** The search screen's name for deleteFile. */
    fun deletePhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = deleteFile(photoDaoBean, keyEvent)

    fun reprocessPhoto(photoDaoBean: PhotoDaoBean, keyEvent: String): Job =
        launchUI { insertFileSuspendLambda(photoDaoBean, keyEvent) }

    /** The image editor's name for reprocessPhoto. */
    fun saveRecord(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = reprocessPhoto(photoDaoBean, keyEvent)

    /** The new-folder action's names: insert (the row id comes in timestamp) and update (the tag in resultText). */
    fun insertDocument(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = reprocessPhoto(photoDaoBean, keyEvent)

    /**
     * Returns the instance current at call time; call after reprocessPhoto, which replaces
     * timestamp.
     */
    fun getInsertResult(): LiveData<Long> = timestamp

    fun updateDocument(photoDaoBean: PhotoDaoBean, keyEvent: String): Job = savePhoto(photoDaoBean, keyEvent)

    /**
     * Returns the instance current at call time, so it must be read after the insert, update or
     * delete that replaces resultText.
     */
    fun getUpdateResult(): LiveData<String> = resultText

    /**
     * Replaces both resultText and timestamp before launching, so each call's result reaches only
     * observers that fetched the new instances.
     */
    internal fun insertFileSuspendLambda(photoDaoBean: PhotoDaoBean, keyEvent: String) {
        resultText = MutableLiveData()
        timestamp = MutableLiveData()
        viewModelScope.launch{
            // These events publish the insert result; any other event publishes its key once the insert is done
            if(keyEvent == "save_id_insert" || keyEvent == "complate_insert_flod" || keyEvent =="save_tensile_insert"){
                // The repository's insert result is the row id posted here; resultText is not set
                // on this path.
                timestamp.setValue(cameraRepository.insert(photoDaoBean))
            }else{
                cameraRepository.insert(photoDaoBean)
                resultText.setValue(keyEvent)
            }
        }
    }

    /**
     * Replaces resultText, then posts keyEvent once the repository update returns.
     */
    internal fun updateFileSuspendLambda(photoDaoBean: PhotoDaoBean, keyEvent: String) {
        this.resultText = MutableLiveData();
        viewModelScope.launch{
            cameraRepository.update(photoDaoBean)
            resultText.setValue(keyEvent)
        }
    }

    /**
     * Looks up one row by id and posts it, which may be null, to the freshly created
     * selectedPhoto.
     */
    internal fun queryFileSuspendLambda(id: Int) {
        this.selectedPhoto = MutableLiveData();
        viewModelScope.launch{
            selectedPhoto.setValue( cameraRepository.queryFile(id) )
        }
    }

    // The query itself runs in a separate coroutine in viewModelScope.
    fun queryFileList() = launchUI {
        // Because the load runs in its own viewModelScope coroutine, the returned Job can complete
        // before photoList is updated.
        viewModelScope.launch { loadFileList() }
    }

    /** The documents list's and the search screen's names for queryFileList. */
    fun reloadData(): Job = queryFileList()

    fun loadDocuments(): Job = queryFileList()

    /**
     * Must run on the main thread, since it assigns photoList.value directly after the repository
     * query returns.
     */
    suspend fun loadFileList() {
        photoList.value = cameraRepository.queryFileList()
    }

}
