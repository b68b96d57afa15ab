/*
 * Fixed request codes for picking an image and taking a photo, read through the one shared codes
 * instance.
 */
package app.bridge.common;

/**
 * Request codes of the activities the router modules start for a result.
 */
public final class RequestCodes {

    public static final RequestCodes codes = new RequestCodes();

    private RequestCodes() {
    }

    /**
     * The two codes differ, so a returned request code shows which of the two screens answered.
     */
    public int pickImage() {
        return 0x3101;
    }

    public int takeCamera() {
        return 0x3102;
    }
}
