// Stand-in for file.transfer.lib.send.event.SendStatus (maker's transfer library, not served):
// the states CloneThisUtils reports for one file (position >= 0) or for the whole send (-1).
package file.transfer.lib.send.event;

public enum SendStatus {
    SENDING, PROGRESS, SUCCESS, FAILED
}
