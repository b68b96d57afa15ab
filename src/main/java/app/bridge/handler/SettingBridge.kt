/*
 * Serves the "/setting" routes "set", "get" and "delete", which read and write typed values in
 * key-value stores chosen by a "group" name. Each handler takes group and key from the request
 * params, gets a store from getStore, and then branches on the "type" param to pick the typed
 * accessor. Stores are made once per group and kept for the life of the object, so every later
 * request for that group reaches the same BasePrefs instance.
 */
package app.bridge.handler

import android.content.Context
import android.text.TextUtils
import app.bridge.Router.Callback2
import app.bridge.RouterRequest
import app.bridge.core.ActionBase
import app.bridge.core.PathRouter
import app.setting.store.BasePrefs
import com.netease.cbgbase.common.Logger
import org.json.JSONArray
import org.json.JSONObject
import java.util.HashMap
import java.util.HashSet

object SettingBridge : PathRouter("/setting", "xrouter") {

    /**
     * Holds one BasePrefs per group name. getStore fills it lazily, and nothing here ever empties
     * it.
     */
    private val storeCache = HashMap<String, BasePrefs>()

    /**
     * Returns null for an empty group, which is what optString gives when "group" is missing; the
     * handlers then skip the store through their safe calls. The first call for a group builds the
     * store with that caller's context and caches it. Later calls return the cached store whatever
     * context they pass.
     */
    fun getStore(context: Context, group: String): BasePrefs? {
        if (TextUtils.isEmpty(group)) {
            return null
        }
        return if (storeCache.containsKey(group)) {
            storeCache[group]
        } else {
            val store = BasePrefs(context, group)
            storeCache[group] = store
            store
        }
    }

    init {

        addHandler(object : ActionBase("set") {
            override fun handle(request: RouterRequest, callback: Callback2?) {
                val group = request.params.optString("group")
                val key = request.params.optString("key")
                // Kept as Any?, so only a string equal to a type name matches; any other value
                // falls through to the warning branch.
                val type = request.params.opt("type")
                val store = getStore(request.context, group)
                if ("int" == type) {
                    store?.putInt2(key, request.params.optInt("value"))
                } else if ("string" == type) {
                    store?.putString2(key, request.params.optString("value"))
                } else if ("long" == type) {
                    store?.putLong2(key, request.params.optLong("value"))
                } else if ("bool" == type) {
                    store?.putBoolean2(key, request.params.optBoolean("value"))
                } else if ("string_set" == type) {
                    // Each element is turned into text with toString, so [1, "a"] is stored as
                    // {"1", "a"}. A missing or non-array value stores an empty set, and duplicates
                    // collapse.
                    val arr = request.params.optJSONArray("value")
                    val set = HashSet<String>()
                    if (arr != null) {
                        for (index in 0 until arr.length()) {
                            set.add(arr.get(index).toString())
                        }
                    }
                    store?.putStringSet2(key, set)
                } else {
                    Logger.warn("setting", "not support type:" + request.params)
                }
                // The callback gets true with no data on every path, including an unsupported type
                // and a null store.
                if (callback != null) {
                    callback.onResult(true, null)
                }
            }
        })

        addHandler(object : ActionBase("get") {
            override fun handle(request: RouterRequest, callback: Callback2?) {
                val group = request.params.optString("group")
                val key = request.params.optString("key")
                val store = getStore(request.context, group)
                val type = request.params.opt("type")
                // Stays null for an unsupported type. Putting null into a JSONObject leaves out
                // the "value" key, so the caller then gets an empty object.
                var value: Any? = null
                if ("int" == type) {
                    val def = request.params.optInt("default", 0)
                    // With no store the default comes back; for example, a missing group and
                    // "default" 5 give value 5.
                    value = store?.getInt(key, def) ?: def
                } else if ("string" == type) {
                    val def = request.params.optString("default", "")
                    value = store?.getString(key, def) ?: def
                } else if ("long" == type) {
                    val def = request.params.optLong("default", 0)
                    value = store?.getLong(key, def) ?: def
                } else if ("bool" == type) {
                    val def = request.params.optBoolean("default", false)
                    value = store?.getBoolean(key, def) ?: def
                } else if ("string_set" == type) {
                    val arr = request.params.optJSONArray("default")
                    val def = HashSet<String>()
                    if (arr != null) {
                        for (index in 0 until arr.length()) {
                            def.add(arr.get(index).toString())
                        }
                    }
                    // Copied into a JSONArray because the callback carries JSON. The element order
                    // follows HashSet iteration, not the stored order or the default order.
                    val set = store?.getStringSet(key, def) ?: def
                    val jsonArr = JSONArray()
                    for (str in set) {
                        jsonArr.put(str)
                    }
                    value = jsonArr
                } else {
                    Logger.warn("setting", "not support type:" + request.params)
                }
                if (callback != null) {
                    val json = JSONObject().put("value", value)
                    callback.onResult(true, json)
                }
            }
        })

        addHandler(object : ActionBase("delete") {
            override fun handle(request: RouterRequest, callback: Callback2?) {
                val group = request.params.optString("group")
                val key = request.params.optString("key")
                val store = getStore(request.context, group)
                // With an empty group nothing is removed, and the callback still reports true.
                store?.remove2(key)
                if (callback != null) {
                    callback.onResult(true, null)
                }
            }
        })
    }
}
