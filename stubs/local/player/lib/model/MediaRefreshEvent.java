// Stand-in for local.player.lib's MediaRefreshEvent (maker's library, not served): EventBus event
// asking the saved-video list to reload.
package local.player.lib.model;

public class MediaRefreshEvent {
}
