/*
 * Static helpers used by the tracker: a single-thread executor that runs background tasks one at a
 * time in submission order, gzip compression of a string, appending a query to a URL, and joining
 * strings.
 */
package app.tracker;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public class TrackerUtil {

    // 单线程执行后台任务
    static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * gzip压缩
     */
    protected static byte[] gzip(String str) throws IOException {
        // Null or empty input returns null rather than an empty gzip stream; Tracker treats null
        // as nothing to send.
        if (str == null || str.length() == 0) {
            return null;
        }
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        GZIPOutputStream gzipout = new GZIPOutputStream(bao);
        gzipout.write(str.getBytes());
        // Closing writes the gzip trailer, so the bytes are read only after it.
        gzipout.close();
        return bao.toByteArray();
    }

    /**
     * 拼接URL query部分
     */
    protected static String appendQuery(String url, String query) {
        // A "?" at index 0 counts as absent. "/p?a=1" with "b=2" gives "/p?a=1&b=2".
        if (url.indexOf("?") > 0)
            return url + "&" + query;
        else
            return url + "?" + query;
    }

    /**
     * 异步执行任务
     */
    protected static void execute(Runnable action) {
        executor.execute(action);
    }

    /**
     * 用分隔符连接列表
     */
    public static String join(List<String> collection, String separator) {
        int count = collection.size();
        // An empty list gives ""; a single element gets no separator.
        if (count == 0) {
            return "";
        }
        StringBuffer joined = new StringBuffer();
        joined.append(collection.get(0));
        for (int i = 1; i < count; i++) {
            joined.append(separator).append(collection.get(i));
        }
        return joined.toString();
    }

}
