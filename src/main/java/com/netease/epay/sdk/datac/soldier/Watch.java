/*
 * Built only through Builder, whose build passes itself to the package-private constructor; the
 * Watch copies the three strings and keeps the builder's extras map.
 */
package com.netease.epay.sdk.datac.soldier;

import java.util.LinkedHashMap;
import java.util.Map;

/** One error report of the SDK: an action, its error code and description, and extra values. */
public class Watch {
    public final String action;
    public final String errorCode;
    public final String errorDes;
    public final Map<String, String> extras;

    Watch(Builder builder) {
        action = builder.action;
        errorCode = builder.errorCode;
        errorDes = builder.errorDes;
        // The map is shared, not copied: extras added to the builder after build also appear in
        // this Watch.
        extras = builder.extras;
    }

    @Override
    public String toString() {
        // Example: action "pay", code "E1", description "timeout" and one extra k=v print as "pay
        // E1 timeout {k=v}"; unset fields print as null.
        return action + " " + errorCode + " " + errorDes + (extras.isEmpty() ? "" : " " + extras);
    }

    public static class Builder {
        private String action;
        private String errorCode;
        private String errorDes;
        private final Map<String, String> extras = new LinkedHashMap<>();

        public Builder action(String action) {
            this.action = action;
            return this;
        }

        public Builder errorCode(String errorCode) {
            this.errorCode = errorCode;
            return this;
        }

        public Builder errorDes(String errorDes) {
            this.errorDes = errorDes;
            return this;
        }

        public Builder extra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Watch build() {
            return new Watch(this);
        }
    }
}
