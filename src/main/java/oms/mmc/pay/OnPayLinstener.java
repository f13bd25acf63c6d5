package oms.mmc.pay;

/**
 * Outcome of a payment, told with the order id.
 */
public interface OnPayLinstener {

    void onPaySuccessed(String orderId);

    void onPayCancel(String orderId);

    void onPayFailture(String orderId, String message);
}
