/*
 * Holds a key and picks limits and buffer sizes from a large-mode flag: 100 and 1024000 bytes when
 * the flag is set, 10 and 2048 otherwise.
 */
package app.config;

import android.content.Context;

public class DownloadConfigBase {
    protected static int smallLimit = 10;
    protected static int largeLimit = 100;
    private String key;
    private boolean largeMode;


    public DownloadConfigBase(Context context, String key) {
        this.key = key;
    }

    public String getKey() {
        return this.key;
    }

    public String getTempDir() {
        throw null;
    }

    public int getLimit() {
        return isLargeMode() ? largeLimit : smallLimit;
    }

    public int getBufferSize() {
        return isLargeMode() ? 1024000 : 2048;
    }

    public boolean isLargeMode() {
        return largeMode;
    }

    /**
     * Ten days in milliseconds: 24*60*60*1000 is 86400000, which fits an int, and times 10L gives
     * 864000000 as a long.
     */
    public long getExpireTime() {
        return 24 * 60 * 60 * 1000 * 10l;
    }
}
