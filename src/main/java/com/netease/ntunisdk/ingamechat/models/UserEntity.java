/*
 * User profile model converted to and from org.json objects. getUserEntity reads snake_case keys
 * into the fields and passes each nested object (config, games, relation, config_server,
 * config_client) through JsonUtil.toMap. getJsonObject writes a full profile, while
 * getUpdateJsonObject writes only the editable subset. The two writers handle a null map
 * differently: the full one substitutes an empty object, and the update one lets the key drop out.
 * toString returns the full JSON text.
 */
package com.netease.ntunisdk.ingamechat.models;

import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.tools.JsonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 用户实体类.
 *
 */

public class UserEntity implements JSONProtol, Serializable {
    private String name;
    private String icon;
    private String intro;
    private String gender;
    private String extra;
    private Map<String, String> config;
    private Map relation;
    private String nationalArea;
    private String aid = null;
    private int followCount;
    private int fansCount;
    private boolean isOnline;
    private int friendsCount;
    private Map<String, Map<String, String>> games;
    private String region;
    /**
     * Non-null initial value; setConfigServer replaces this empty map with the given one.
     */
    private Map<String, String> configServer = new HashMap<>();
    /**
     * getUserEntity replaces both this and configServer with whatever JsonUtil.toMap returns for
     * the matching key, so the empty initial maps last only for users that are built by hand.
     */
    private Map<String, String> configClient = new HashMap<>();

    /**
     * 将json的对象转换为用户实体类的对象
     *
     * @param source json的对象
     * @return 该对象转换后的用户实体类
     */
    public static UserEntity getUserEntity(JSONObject source) {
        if (source == null) {
            return null;
        }
        try {
            UserEntity user = new UserEntity();
            // Missing keys fall back to opt defaults: empty strings for the text fields, 0 for the
            // counts and false for is_online, so a sparse object still yields a user.
            user.setName(source.optString("name"));
            user.setIcon(source.optString("icon"));
            user.setFansCount(source.optInt("fans_count"));
            user.setFollowCount(source.optInt("follow_count"));
            user.setFriendsCount(source.optInt("friends_count"));
            user.setNationalArea(source.optString("national_area"));
            user.setIntro(source.optString("intro"));
            user.setGender(source.optString("gender"));
            user.setAid(source.optString("aid"));
            user.setIsOnline(source.optBoolean("is_online"));
            user.setExtra(source.optString("extra"));
            user.setRegion(source.optString("region"));
            // Raw Maps from JsonUtil.toMap reach the typed setters through an unchecked
            // conversion. Nothing here verifies the declared String or nested-map value types.
            Map config = JsonUtil.toMap(source.optJSONObject("config"));
            Map games = JsonUtil.toMap(source.optJSONObject("games"));
            Map relation = JsonUtil.toMap(source.optJSONObject("relation"));
            Map config_server = JsonUtil.toMap(source.optJSONObject("config_server"));
            Map config_client = JsonUtil.toMap(source.optJSONObject("config_client"));
            user.setConfig(config);
            user.setGames(games);
            user.setRelation(relation);
            user.setConfigClient(config_client);
            user.setConfigServer(config_server);
            return user;
        } catch (Exception e) {
            // Any exception discards the partly built user and returns null.
            L.e("user", "[getUserEntity] :: " + e.getMessage());
        }
        return null;
    }

    public String getAid() {
        return this.aid;
    }

    public Map<String, String> getConfig() {
        return this.config;
    }

    public Map getConfigClient() {
        return this.configClient;
    }

    public Map getConfigServer() {
        return this.configServer;
    }

    public String getExtra() {
        return this.extra;
    }

    public int getFansCount() {
        return this.fansCount;
    }

    public int getFollowCount() {
        return this.followCount;
    }

    public int getFriendsCount() {
        return this.friendsCount;
    }

    public Map getGames() {
        return this.games;
    }

    public String getGender() {
        return this.gender;
    }

    public String getIcon() {
        return this.icon;
    }

    public String getIntro() {
        return this.intro;
    }

    @Override
    public String getJsonString() {
        return getJsonObject().toString();
    }

    public String getName() {
        return this.name;
    }

    public String getNationalArea() {
        return this.nationalArea;
    }

    public String getRegion() {
        return this.region;
    }

    public Map getRelation() {
        // Returns the map as parsed. Neither JSON writer includes it.
        return this.relation;
    }

    /**
     * @return 更新的json的对象
     */
    public JSONObject getUpdateJsonObject() {
        // Writes only name, icon, national_area, intro, gender, extra, config and config_client.
        // It leaves out aid, the counts, is_online, region, games, relation and config_server.
        try {
            JSONObject object = new JSONObject();
            object.put("name", this.name);
            object.put("icon", this.icon);
            object.put("national_area", this.nationalArea);
            object.put("intro", this.intro);
            object.put("gender", this.gender);
            object.put("extra", this.extra);
            if (this.config != null) {
                object.put("config", new JSONObject(this.config));
            } else {
                // Android's put removes the key when given null, so a null config leaves config
                // out of the update instead of sending JSON null or an empty object.
                object.put("config", null);
            }
            if (this.configClient != null) {
                object.put("config_client", new JSONObject(this.configClient));
            } else {
                object.put("config_client", null);
            }
            return object;
        } catch (Exception e) {
            L.e("user", "[getUpdateJsonObject] :: " + e.getMessage());
        }
        return new JSONObject();
    }

    public boolean isIsOnline() {
        return this.isOnline;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    /**
     * 主要是用于设置用户的一些属性
     *
     * @param config 当前用户的一些属性
     */
    public void setConfig(Map<String, String> config) {
        this.config = config;
    }

    /**
     * Accepts null, which replaces the initial empty map. getUpdateJsonObject then omits
     * config_client, while getJsonObject writes {}.
     */
    public void setConfigClient(Map<String, String> configClient) {
        this.configClient = configClient;
    }

    /**
     * Replaces the server config map with the given one.
     */
    public void setConfigServer(Map<String, String> configServer) {
        this.configServer = configServer;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setFriendsCount(int friendsCount) {
        this.friendsCount = friendsCount;
    }

    public void setGames(Map<String, Map<String, String>> games) {
        this.games = games;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNationalArea(String nationalArea) {
        this.nationalArea = nationalArea;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setRelation(Map<String, String> relation) {
        this.relation = relation;
    }

    @Override
    public String toString() {
        // Delegates to getJsonObject, so logging a user or concatenating it into a string produces
        // its full JSON, or {} after a serialization failure.
        return getJsonObject().toString();
    }

    @Override
    public JSONObject getJsonObject() {
        try {
            JSONObject object = new JSONObject();
            // getUserEntity parses relation but this method never writes it, so relation doesn't
            // survive a parse-then-serialize round trip.
            object.put("name", this.name);
            object.put("icon", this.icon);
            object.put("fans_count", this.fansCount);
            object.put("follow_count", this.followCount);
            object.put("friends_count", this.friendsCount);
            object.put("national_area", this.nationalArea);
            object.put("intro", this.intro);
            object.put("gender", this.gender);
            // aid and the other string fields drop out when null, because Android's put removes a
            // key that is given null.
            object.put("aid", this.aid);
            object.put("is_online", this.isOnline);
            object.put("extra", this.extra);
            object.put("region", this.region);

            // A null map is written as an empty JSON object.
            JSONObject config = this.config != null ? new JSONObject(this.config) : new JSONObject();
            // configServer is written here but not by getUpdateJsonObject, so it appears only in
            // the full profile.
            JSONObject configServer = this.configServer != null ? new JSONObject(this.configServer) : new JSONObject();
            JSONObject configClient = this.configClient != null ? new JSONObject(this.configClient) : new JSONObject();
            // new JSONObject(Map) throws on a null or non-String key. That exception reaches the
            // catch, and the caller gets an empty object instead of a partial one.
            JSONObject gameObject = this.games != null ? new JSONObject(this.games) : new JSONObject();
            object.put("config_client", configClient);
            object.put("config", config);
            object.put("config_server", configServer);
            object.put("games", gameObject);
            return object;
        } catch (Exception e) {
            L.e("USER", "[getJsonObject] :: " + e.getMessage());
        }
        return new JSONObject();
    }

}
