/*
 * Holds one remote configuration entry. It is saved as a row of the DiamondConfig table with key
 * as primary key, and Gson fills it from the server's configKey, configValue and configValueHash
 * fields.
 */
package com.netease.epay.sdk.base.qconfig;

import com.google.gson.annotations.SerializedName;

import com.netease.epay.sdk.base.db.DataSupport;
import com.netease.epay.sdk.base.db.anno.ColumnField;
import com.netease.epay.sdk.base.db.anno.PrimaryKey;
import com.netease.epay.sdk.base.db.anno.TableName;

@TableName("DiamondConfig")
public class ConfigObj extends DataSupport {
    @ColumnField("val")
    @SerializedName("configValue")
    public String value;
    /**
     * Cache and database both index entries by this key, so a saved entry with the same key
     * replaces the earlier one.
     */
    @PrimaryKey("key")
    @SerializedName("configKey")
    public String key;
    @SerializedName("configValueHash")
    @ColumnField("hash")
    public String hash;

    /**
     * The parameter order is key, value, hash, which differs from the field order.
     */
    public ConfigObj(String key, String value, String hash) {
        this.key = key;
        this.hash = hash;
        this.value = value;
    }

    public ConfigObj() {

    }

    @Override
    public String toString() {
        return "ConfigObj{" +
                "hash='" + hash + '\'' +
                ", val='" + value + '\'' +
                ", key='" + key + '\'' +
                '}';
    }
}
