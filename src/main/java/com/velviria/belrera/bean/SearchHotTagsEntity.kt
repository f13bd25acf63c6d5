package com.velviria.belrera.bean

/**
 * Answer of the hot search tags: {code, msg, data: [tag, ...]}.
 */
class SearchHotTagsEntity {
    var code = 0
    var msg: String? = null
    var data: List<String>? = null
}
