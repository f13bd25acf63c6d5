package com.app.config

/**
 * The app's start parameters. mParams stays null until the Application fills it from the app's
 * settings; every screen then runs its start-up work with them (else it asks for them).
 */
class AppConfig private constructor() {

    var mParams: Params? = null

    /** Whether the result ad (launch image slot 2) is shown. */
    var mResultAdShow: Boolean = false

    /**
     * appId and apiKey of the SDKs and the online parameters; launch is the address of the launch
     * image (slot 1), empty for none.
     */
    class Params(val appId: String, val apiKey: String, val launch: String)

    object Holder {
        val instance = AppConfig()
    }
}
