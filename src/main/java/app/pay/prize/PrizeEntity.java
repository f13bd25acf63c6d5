/*
 * Holds one prize record as plain public fields and formats its num value as discount text for
 * display.
 */
package app.pay.prize;

public class PrizeEntity {

    public String prizeId;
    public String prizeRuleId;
    public String prizeName;
    public String overTime;
    public String code;
    public String curl;
    public String extra;
    public String productIdAndroid;
    public String type;
    public int totalLimit;
    public int currentLimit;
    /**
     * Only statuses 0 and 4 let PrizeItemClickListener return this prize to the caller.
     */
    public int prizeStatus;
    public float num;

    /**
     * Reads num as tenths: 80 gives "8" because a zero last digit is dropped, while 85 joins "8"
     * and "5" into "85"; fractions are cut off first, so 85.9 also gives "85".
     */
    public static String formatNum(float num) {
        int remainder = (int) (num % 10);
        try {
            return remainder == 0 ? String.valueOf((int) num / 10) : String.valueOf((int) (num / 10f)) + String.valueOf(remainder);
        } catch (Exception e) {
            return null;
        }
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        return "MMCPrizeEntity{" +
                "prizeid='" + prizeId + '\'' +
                ", prizeruleid='" + prizeRuleId + '\'' +
                ", prizename='" + prizeName + '\'' +
                ", prizestatus='" + prizeStatus + '\'' +
                ", overtime=" + overTime +
                ", num=" + num +
                ", code='" + code + '\'' +
                ", totallimit=" + totalLimit +
                ", currentlimit=" + currentLimit +
                ", curl='" + curl + '\'' +
                ", productid_android='" + productIdAndroid + '\'' +
                ", extra='" + extra + '\'' +
                '}';
    }
}
