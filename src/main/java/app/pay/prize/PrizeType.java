/*
 * Holds a prize rule ID with three type numbers, filled through the full constructor or field by
 * field after the no-argument one, and renders them as text.
 */
package app.pay.prize;

public class PrizeType {
    public String ruleId;
    public int bigType;
    public int smallType;
    public int specific;

    @Override
    public String toString() {
        return "MMCPrizeType{" +
                "prizeRuleId='" + ruleId + '\'' +
                ", bigType=" + bigType +
                ", smallType=" + smallType +
                ", specific=" + specific +
                '}';
    }

    public PrizeType(String prizeRuleId, int bigType, int smallType, int specific) {
        this.ruleId = prizeRuleId;
        this.bigType = bigType;
        this.smallType = smallType;
        this.specific = specific;
    }

    public PrizeType() {
    }
}
