// Stand-in for the Mob SDK's internal d.k.e.n.c_2 (Mob SDK is not served): takes the first queued entry of an item.
package d.k.e.n;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

/**
 * Moves the first entry whose item (its first word) is the given one out of the queue into the
 * given list.
 */
public class c_2 implements Runnable {

    private final String item;
    private final LinkedList<String> out;

    public c_2(String item, LinkedList out) {
        this.item = item;
        this.out = out;
    }

    @Override
    public void run() {
        new d_2().run();
        try {
            List<String> lines = e_2.read();
            for (int i = 0; i < lines.size(); i++) {
                if (lines.get(i).split(" ", 2)[0].equals(item)) {
                    out.add(lines.remove(i));
                    StringBuilder rest = new StringBuilder();
                    for (String line : lines) {
                        rest.append(line).append('\n');
                    }
                    e_2.write(rest.toString(), false);
                    return;
                }
            }
        } catch (IOException e) {
            d.k.f.d_2.c().w(e);
        }
    }
}
