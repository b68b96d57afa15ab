package app.sdk;

import com.velronex.yhp.R;

/**
 * Mirrors R.string values for the SDK's messages.
 */
public final class StringIds {
    /**
     * Copies the R.string ids of the SDK's messages into constants, so SDK code resolves text
     * through this class with getString.
     */
    public static final int app_name = R.string.app_name;
    public static final int check_network = R.string.check_network;
    public static final int page_not_found = R.string.page_not_found;
    /**
     * Same name as LayoutIds.rv_with_footer_loading, but a string resource, so the two ids are not
     * interchangeable.
     */
    public static final int rv_with_footer_loading = R.string.rv_with_footer_loading;
    public static final int rv_with_footer_pull_load_more = R.string.rv_with_footer_pull_load_more;
}
