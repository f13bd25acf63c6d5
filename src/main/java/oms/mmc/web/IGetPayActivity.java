package oms.mmc.web;

/**
 * A web page host that names the activity its page's payments are made in.
 */
public interface IGetPayActivity {
    /**
     * @return the pay activity, or null when none is available
     */
    Class<?> getPayActClass();
}
