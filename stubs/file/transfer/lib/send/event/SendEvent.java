// Stand-in for file.transfer.lib.send.event.SendEvent (maker's transfer library, not served):
// posted on EventBus by the sender; position is the file's index, -1 for the whole send.
package file.transfer.lib.send.event;

public class SendEvent {
    private final SendStatus status;
    private final int position;

    public SendEvent(SendStatus status, int position) {
        this.status = status;
        this.position = position;
    }

    public SendStatus getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}
