// Stand-in for the Mob SDK's internal d.k.e.n.a_2 (Mob SDK is not served): empties the log queue.
package d.k.e.n;

public class a_2 implements Runnable {

    @Override
    public void run() {
        e_2.pending.setLength(0);
        e_2.file().delete();
    }
}
