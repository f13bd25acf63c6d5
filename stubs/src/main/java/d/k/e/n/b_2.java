// Stand-in for the Mob SDK's internal d.k.e.n.b_2 (Mob SDK is not served): adds an entry to the log queue.
package d.k.e.n;

public class b_2 implements Runnable {

    private final String entry;

    public b_2(String entry) {
        this.entry = entry;
    }

    @Override
    public void run() {
        e_2.pending.append(entry);
    }
}
