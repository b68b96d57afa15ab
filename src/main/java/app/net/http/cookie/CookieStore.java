/*
 * An in-memory OkHttp CookieJar singleton shared by every client that installs it.
 * saveFromResponse replaces any stored cookie with the same name, domain and path and appends the
 * rest, and loadForRequest prunes expired cookies while collecting the ones that match the url.
 * getCookies and getCookie let code outside OkHttp read the same store by url string. Every access
 * to the list goes through synchronized methods on the single instance, and nothing is written to
 * disk, so cookies last only as long as the process.
 */
package app.net.http.cookie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The process-wide cookie jar shared by API and image requests.
 */
public class CookieStore implements CookieJar {

    private static final CookieStore INSTANCE = new CookieStore();

    /**
     * Kept in insertion order; after saveFromResponse it holds at most one cookie per name, domain
     * and path.
     */
    private final List<Cookie> cookies = new ArrayList<>();

    public static CookieStore getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        cookies.clear();
    }

    /**
     * The cookies that a request to url would carry; none for a url that is null or not http(s).
     */
    public List<Cookie> getCookies(String url) {
        // HttpUrl.parse returns null for text that is not a well-formed http or https url, which
        // then yields an empty list rather than an exception.
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        return httpUrl == null ? new ArrayList<Cookie>() : loadForRequest(httpUrl);
    }

    /**
     * Returns the value of the first cookie in store order with that name, or null when the url
     * carries none by that name.
     */
    public String getCookie(String url, String name) {
        for (Cookie cookie : getCookies(url)) {
            if (cookie.name().equals(name)) {
                return cookie.value();
            }
        }
        return null;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            // Removing the older cookie before appending the new one makes a resent cookie replace
            // its predecessor instead of duplicating it; a newly received cookie that is already
            // expired still evicts the old one and is then pruned on the next load.
            Iterator<Cookie> it = cookies.iterator();
            while (it.hasNext()) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
                        && old.path().equals(cookie.path())) {
                    it.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // Wall-clock milliseconds, the same unit as Cookie.expiresAt.
        long now = System.currentTimeMillis();
        Iterator<Cookie> it = cookies.iterator();
        while (it.hasNext()) {
            Cookie cookie = it.next();
            // Expired cookies are deleted from the store during the scan whether or not they match
            // this url, so any load also cleans up for all hosts.
            if (cookie.expiresAt() < now) {
                it.remove();
            } else if (cookie.matches(url)) {
                result.add(cookie);
            }
        }
        return result;
    }
}
