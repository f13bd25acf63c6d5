package d.j.apps.update.file;

/**
 * File work of the update and cache code; its class object is the lock that file deletions and
 * downloads hold, so they never run over the same folder at once.
 */
public final class FileOps {
    private FileOps() {
    }
}
