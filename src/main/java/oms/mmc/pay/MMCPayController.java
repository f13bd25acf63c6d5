package oms.mmc.pay;

/**
 * Types a pay request is made of: the service bought and the callback told of the order id.
 */
public class MMCPayController {

    /**
     * What is bought: the service content sent with the order.
     */
    public static class ServiceContent {

        private final String content;

        public ServiceContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Told the order id once the server has made the order, with the pay type.
     */
    public interface OnOrderCallBack {
        void callback(String orderId, int payType);
    }
}
