package im.yixin.sdk.api;

/**
 * Stand-in for the Yixin SDK's reply handler (not served). YXApi.handleIntent takes it; nothing
 * in the app calls a member of it.
 */
public interface ApiEventHandler {
}
