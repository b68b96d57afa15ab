/*
 * Event holds a name and a string parameter map, and copies the name into the map under "log" so
 * it is serialized with the params. Events that are not mutable reject addParam and addParams
 * through an assertion. clone returns a mutable copy with its own map.
 */
package app.tracker.event;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * 主体数据结构
 * 埋点数据都需要存成event对象
 * <p>
 * setter方法返回this, 便于使用链式调用来设置参数
 */
public class Event implements Cloneable, Trackable {

    // name of event
    public String name;

    protected boolean mutable;

    protected Event() {
        mutable = true;
    }

    public Event setName(String name) {
        this.name = name;
        params.put("log", name);
        return this;
    }

    public boolean isMutable() {
        return mutable;
    }

    @Override
    public Event clone() {
        Event e = null;
        try {
            e = (Event) super.clone();
            // The map is copied, so params added to the clone do not reach the original.
            e.params = (HashMap<String, String>) params.clone();
            // Clones are always mutable, which lets Tracker add global params to them.
            e.mutable = true;
        } catch (CloneNotSupportedException exception) {
            exception.printStackTrace();
        }
        return e;
    }

    public Event addParam(String key, String value) {
        // Fails with an assertion error when the event is not mutable.
        Assert.assertEquals(mutable, true);
        params.put(key, value);
        return this;
    }

    protected HashMap<String, String> params = new HashMap<>();

    /**
     * A null or empty name leaves no "log" param.
     */
    public Event(String name, String bid, boolean mutable) {
        this.name = name;
        if (!TextUtils.isEmpty(this.name))
            setName(this.name);
        this.mutable = mutable;
    }

    public Event addParams(Map<String, String> request_params) {
        Assert.assertEquals(mutable, true);
        // putAll overwrites any existing keys.
        params.putAll(request_params);
        return this;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, String> getParams() {
        return params;
    }
}
