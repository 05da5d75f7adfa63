package com.common.bean

/** A feedback message for the feedback service. */
class BeanSup(val content: String, val contact: String?)
