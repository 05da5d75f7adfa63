package app.data.model

/** One entry of an item's JSON list; ItemMenuDialog only counts them. */
class FileItem
