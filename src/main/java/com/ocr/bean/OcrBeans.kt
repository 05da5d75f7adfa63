/*
 * Holders for OCR answers; field names follow the JSON keys, so words_result keeps its underscore.
 */
package com.ocr.bean

/** One page's recognised text, shown and edited in the OCR results dialog. */
class WordsResultBean(var words: String)

/** The document-analysis answer: {"results":[{"words":{"word":…}}]}. */
class DocAnalysisBean(val results: List<Result>?) {
    class Result(val words: Words?)
    class Words(val word: String?)
}

/** The plain OCR answer: {"words_result":[{"words":…}]}. */
class SupScanBean(val words_result: List<Words>?) {
    class Words(private val words: String?) {
        /**
         * A missing words value reads as an empty string.
         */
        fun getWords() = words ?: ""
    }
}
