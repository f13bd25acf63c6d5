/*
 * Maps a billing response code to a short readable text, and keeps codes it does not know visible
 * by their number.
 */
package oms.mmc.pay.gmpay;

/**
 * Google Play billing helpers.
 */
public class IabHelper {

    /**
     * A readable name for a Play billing response code.
     */
    public static String getResponseDesc(int code) {
        // Codes -3 through 8 each have a fixed text. Any other value falls to the default and
        // keeps the number, so 12 yields "12:Unknown".
        switch (code) {
            case -3:
                return "Service timeout";
            case -2:
                return "Feature not supported";
            case -1:
                return "Service disconnected";
            case 0:
                return "OK";
            case 1:
                return "User canceled";
            case 2:
                return "Service unavailable";
            case 3:
                return "Billing unavailable";
            case 4:
                return "Item unavailable";
            case 5:
                return "Developer error";
            case 6:
                return "Error";
            case 7:
                return "Item already owned";
            case 8:
                return "Item not owned";
            default:
                return code + ":Unknown";
        }
    }
}
