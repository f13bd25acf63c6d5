package com.log.core.printer

import android.util.Log

/**
 * Prints debug lines (such as request URLs) to the log.
 */
class LogPrinter private constructor() {

    fun log(msg: String) {
        Log.d("LogPrinter", msg)
    }

    object Holder {
        val instance = LogPrinter()
    }
}
