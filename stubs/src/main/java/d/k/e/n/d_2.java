// Stand-in for the Mob SDK's internal d.k.e.n.d_2 (Mob SDK is not served): writes the queued entries to the log queue file.
package d.k.e.n;

import java.io.IOException;

public class d_2 implements Runnable {

    @Override
    public void run() {
        if (e_2.pending.length() == 0) {
            return;
        }
        try {
            e_2.write(e_2.pending.toString(), true);
            e_2.pending.setLength(0);
        } catch (IOException e) {
            d.k.f.d_2.c().w(e);
        }
    }
}
