// Stand-in for the maker's per-file progress record of file.transfer.lib.send.event (not served;
// obfuscated f.a.a.a.a.d_2 in the app): bytes sent so far and the file's last status.
package file.transfer.lib.send.event;

public class SendProgress {
    private final long progress;
    private final SendStatus status;

    public SendProgress(long progress, SendStatus status) {
        this.progress = progress;
        this.status = status;
    }

    public long getProgress() {
        return progress;
    }

    public SendStatus getStatus() {
        return status;
    }
}
