/*
 * Pairs a billing response code with a readable message, where only code zero counts as success.
 */
package app.pay.order;

import oms.mmc.pay.gmpay.IabHelper;

public class IabResult {

    public int responseCode;
    public String message;

    public IabResult(int response, String message) {
        this.responseCode = response;
        // A null or blank message falls back to IabHelper's description of the code; otherwise the
        // description is appended in parentheses.
        if (message == null || message.trim().length() == 0) {
            this.message = IabHelper.getResponseDesc(response);
        } else {
            this.message = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
        }
    }
    public boolean isSuccess() {
        return responseCode == 0;
    }
    @Override
    public String toString() {
        return "IabResult: " + message;
    }
}
