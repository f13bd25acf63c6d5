// Stand-in for the Mob SDK's internal d.k.e.n.e_2 (Mob SDK is not served): the log queue, whose class is its monitor.
package d.k.e.n;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The log queue: entries ("item value flag\n") gather in memory and are flushed to the file
 * files/Mob/log_queue. Its operations (a_2 clear, b_2 add, c_2 take, d_2 flush) run while the
 * caller holds e_2.class.
 */
public final class e_2 {

    static final StringBuilder pending = new StringBuilder();

    static File file() {
        return new File(d.k.c_2.c().getFilesDir(), "Mob/log_queue");
    }

    /**
     * The flushed entries, one a line.
     */
    static List<String> read() throws IOException {
        File file = file();
        if (!file.exists()) {
            return new ArrayList<String>();
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        List<String> lines = new ArrayList<String>(Arrays.asList(text.split("\n")));
        lines.remove("");
        return lines;
    }

    static void write(String text, boolean append) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file, append);
        try {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } finally {
            out.close();
        }
    }
}
