// Stand-in for the Mob SDK's internal d.k.e.o.g_2 (Mob SDK is not served): one batch of stored exceptions.
package d.k.e.o;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Exceptions read from table_exception: a holds one map per exception (type, errat, msg, times),
 * b the exceptions' md5s in the same order.
 */
public class g_2 {
    public final List<HashMap<String, Object>> a = new ArrayList<HashMap<String, Object>>();
    public final List<String> b = new ArrayList<String>();
}
