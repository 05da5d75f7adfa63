/*
 * Result holders whose fields follow the services' JSON keys. They are Serializable, with HashMap,
 * a Serializable type, for the maps, so they can be put in Intent extras.
 */
package com.scanresult.bean

import java.io.Serializable

/** Answers of the recognition services; the screens hand results on in Intents. */
class RedWineResponse(val result: HashMap<String, String>?) : Serializable

class LocationIdentyResponse(val result: HashMap<String, String>?) : Serializable

class BusinessLicenseResponse(val words_result: HashMap<String, String>?) : Serializable

class CarQualityResponse(val words_result: HashMap<String, String>?) : Serializable

/** The restored picture, Base64. */
class RecognitionResult(val image: String?) : Serializable

class TranslationResponse(val from: String?, val to: String?, val sumSrc: String?, val sumDst: String?) : Serializable

/**
 * Not Serializable, unlike the answers above.
 */
class TokenResponse(val access_token: String?, val expires_in: Long)
