/*
 * Holds static lookup tables built once when the class loads: content type codes by name, sharer
 * classes by channel name, and the reverse map from class to name.
 */
package com.netease.ps.unisharer;

import java.util.HashMap;
import java.util.Map;

public class ShareChannelRegistry {

    public static final Map<String, Class<?>> classByName = new HashMap<>();
    public static final Map<Class<?>, String> nameByClass = new HashMap<>();
    public static final Map<String, Integer> typeCodes = new HashMap<>();


    static {
        // These codes are the content.type values the sharers branch on, e.g. "web" is 1 and
        // "screen_shot" is 6.
        typeCodes.put("plain", 0);
        typeCodes.put("web", 1);
        typeCodes.put("image", 4);
        typeCodes.put("screen_shot", 6);

        // built-in
        register("qq", QqFriendSharer.class);
        register("qq_zone", QzoneSharer.class);
        register("weixin", WeChatFriendSharer.class);
        register("weixin_zone", WeChatTimelineSharer.class);

        register("weibo", WeiboShareTarget.class);
        register("yixin", YixinFriendSharer.class);
        register("yixin_zone", YixinTimelineSharer.class);

        register("godlike", GodlikeFriendSharer.class);
        register("godlike_zone", GodlikeTimelineSharer.class);

        register("copy_url", CopyUrlSharer.class);
    }

    /**
     * Writes both maps so they stay paired as long as names and classes are distinct. A repeated
     * name or class replaces the earlier value in the map keyed by it.
     */
    static void register(String name, Class<?> clazz) {
        classByName.put(name, clazz);
        nameByClass.put(clazz, name);
    }
}
