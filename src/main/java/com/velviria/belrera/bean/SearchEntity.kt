package com.velviria.belrera.bean

/**
 * Answer of the search: {code, msg, data: {total, page, has_more, data: [{id, title, content: [{type, content}]}]}}.
 */
class SearchEntity {
    var code = 0
    var msg: String? = null
    var data: DataBeanX? = null

    class DataBeanX {
        var total = 0
        var page = 0
        var has_more = false
        var data: MutableList<DataBean>? = null

        /** One dialog: its lines, each said by "female" or "male". */
        class DataBean {
            var id = 0
            var title: String? = null
            var content: MutableList<ContentBean> = mutableListOf()

            class ContentBean {
                var type: String? = null
                var content: String = ""
            }
        }
    }
}
