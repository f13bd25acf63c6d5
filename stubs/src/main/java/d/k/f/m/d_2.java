// Stand-in for the Mob SDK's internal file locker d.k.f.m.d_2 (Mob SDK is not served): an exclusive java.nio FileLock on a file.
package d.k.f.m;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

public class d_2 {

    private String path;
    private RandomAccessFile file;
    private FileLock lock;

    /**
     * The file to lock.
     */
    public void a(String path) {
        this.path = path;
    }

    /**
     * Takes the lock: waiting for it when wait is true, else only if it is free. Returns whether it
     * is held.
     */
    public boolean b(boolean wait) {
        try {
            file = new RandomAccessFile(path, "rw");
            lock = wait ? file.getChannel().lock() : file.getChannel().tryLock();
            if (lock == null) {
                a();
            }
            return lock != null;
        } catch (Exception e) {
            a();
            return false;
        }
    }

    /**
     * Releases the lock and closes the file.
     */
    public void a() {
        try {
            if (lock != null) {
                lock.release();
            }
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            d.k.f.d_2.c().w(e);
        }
        lock = null;
        file = null;
    }
}
