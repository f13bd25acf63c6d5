package oms.mmc.pay.model;

/**
 * A product as the pay server describes it (product_name, product_content, product_num,
 * price_original, price_discount, server_id).
 */
public class ProductInfo {

    public String productName;
    public String productContent;
    public String productNum;
    public String priceOriginal;
    public String priceDiscount;
    public String serverId;

    /**
     * Told the product, or a readable error.
     */
    public interface InfoInterface {
        void onSuccess(ProductInfo info);

        void onError(String message);
    }
}
