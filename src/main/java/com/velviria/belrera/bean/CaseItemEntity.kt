package com.velviria.belrera.bean

/**
 * Answer of a case tab's articles: {code, msg, data: {total, page, has_more, data: [{id, tab, title, num, cover, image}]}}.
 */
class CaseItemEntity {
    var code = 0
    var msg: String? = null
    var data: DataBeanX? = null

    class DataBeanX {
        var total = 0
        var page = 0
        var has_more = false
        var data: List<DataBean>? = null

        /** One article: num is its read count, cover its list image and image the article itself. */
        class DataBean {
            var id = 0
            var tab: String? = null
            var title: String? = null
            var num: String = ""
            var cover: String? = null
            var image: String? = null
        }
    }
}
