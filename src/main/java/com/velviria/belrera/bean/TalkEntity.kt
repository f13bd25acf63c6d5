package com.velviria.belrera.bean

/**
 * Answer of the talk topics: {code, msg, data: {total, page, has_more, data: [{id, title, desc, keyword, count}]}}.
 */
class TalkEntity {
    var code = 0
    var msg: String? = null
    var data: DataBeanX? = null

    class DataBeanX {
        var total = 0
        var has_more = false
        var data: List<DataBean>? = null

        /** One topic: its search keyword and how many dialogs it has. */
        class DataBean {
            var id = 0
            var title: String? = null
            var desc: String? = null
            var keyword: String = ""
            var count = 0
        }
    }
}
