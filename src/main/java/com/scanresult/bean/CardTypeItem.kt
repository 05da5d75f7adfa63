package com.scanresult.bean

/** One card kind of the capture screen's card list; type is its label. */
class CardTypeItem(var type: String?, var selected: Boolean)
