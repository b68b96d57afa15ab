/*
 * Holds a chat configuration made of an id, a reply-status flag, tab settings and button commands,
 * where each tab holds channel filters. Each level parses from a JSON string through its static
 * factory and turns back into a JSONObject through getJsonObject, with getJsonString rendering
 * that object as text. Parsing hands each nested array entry to the next level as a string, which
 * parses it again. No factory or serializer throws: a parse error makes a factory return a default
 * instance, and a serialization error makes getJsonObject return an empty JSONObject.
 */
package com.netease.ntunisdk.ingamechat.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatSetting implements JSONProtol{
    private String aid = "";

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public boolean isHide_message_reply_status() {
        return hide_message_reply_status;
    }

    public void setHide_message_reply_status(boolean hide_message_reply_status) {
        this.hide_message_reply_status = hide_message_reply_status;
    }

    public List<TabSetting> getTabs() {
        return tabs;
    }

    public void setTabs(List<TabSetting> tabs) {
        this.tabs = tabs;
    }

    public List<ButtonCommandSetting> getButtons() {
        return buttons;
    }

    public void setButtons(List<ButtonCommandSetting> buttons) {
        this.buttons = buttons;
    }

    /**
     * tabs and buttons stay null until set, so getJsonObject on a plain new ChatSetting hits a
     * NullPointerException inside its try and returns an empty JSONObject.
     */
    private boolean hide_message_reply_status = false;
    private List<TabSetting> tabs = null;
    private List<ButtonCommandSetting> buttons = null;

    /**
     * Always yields a ChatSetting, typed as Object; null, empty or unparseable input, or any
     * exception below, gives a default instance with empty aid and null lists.
     */
    public static Object getChatSetting(String ChatSetting){
        if(!TextUtils.isEmpty(ChatSetting)){
            try{
                JSONObject ChatSettingJson = new JSONObject(ChatSetting);
                ChatSetting chatSetting = new ChatSetting();
                chatSetting.setAid(ChatSettingJson.optString("aid"));
                // optBoolean gives false when the key is missing or cannot be read as a boolean.
                chatSetting.setHide_message_reply_status(ChatSettingJson.optBoolean("hide_message_reply_status"));
                List<TabSetting> tabSettingList = new ArrayList<>();
                List<ButtonCommandSetting> buttonCommandSettingList = new ArrayList<>();
                JSONArray tabSettingJsonArray = ChatSettingJson.optJSONArray("tabs");
                // "buttons" is required and "tabs" is optional; a missing "tabs" gives an empty
                // tab list.
                JSONArray buttonJsonArray = ChatSettingJson.getJSONArray("buttons");
                for(int i=0;tabSettingJsonArray!=null&&i<tabSettingJsonArray.length();i++){
                    // On Android getString turns an object entry back into its JSON text for
                    // getTabSetting to parse; a bad entry still adds a default TabSetting, so the
                    // list keeps the array's length.
                    tabSettingList.add(TabSetting.getTabSetting(tabSettingJsonArray.getString(i)));
                }
                for(int i=0;i<buttonJsonArray.length();i++){
                    // A button entry lacking "button" or "command" still adds a
                    // ButtonCommandSetting, with button 0 and a null command.
                    buttonCommandSettingList.add(ButtonCommandSetting.getButtonCommandSetting(buttonJsonArray.getString(i)));
                }
                // The lists are set only after both loops finish, so a failure partway returns a
                // fresh default object and drops the aid and flag already read.
                chatSetting.setButtons(buttonCommandSettingList);
                chatSetting.setTabs(tabSettingList);
                return chatSetting;
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return new ChatSetting();
    }

    @Override
    public Object getJsonObject() {
        try{
            JSONObject chatObject = new JSONObject();
            // org.json's put with a null value removes the key, so null fields here and in the
            // nested types are left out of the output.
            chatObject.put("aid",aid);
            chatObject.put("hide_message_reply_status",hide_message_reply_status);
            JSONArray tabJsonArray = new JSONArray();
            JSONArray buttonJsonArray = new JSONArray();
            // Each tab and button serializes through its own getJsonObject, which never throws, so
            // one broken nested object only becomes {} in its array.
            for(TabSetting tabSetting : tabs){
                tabJsonArray.put(tabSetting.getJsonObject());
            }
            for(ButtonCommandSetting buttonCommandSetting : buttons){
                buttonJsonArray.put(buttonCommandSetting.getJsonObject());
            }
            chatObject.put("tabs",tabJsonArray);
            chatObject.put("buttons",buttonJsonArray);
            return chatObject;
        }catch (Exception e){
            e.printStackTrace();
        }
        return new JSONObject();
    }

    @Override
    public String getJsonString() {
        // The cast holds because getJsonObject returns a JSONObject on every path.
        return ((JSONObject)getJsonObject()).toString();
    }

    public static class TabSetting implements JSONProtol{
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<TabFilterChannel> getFilters() {
            return filters;
        }

        public void setFilters(List<TabFilterChannel> filters) {
            this.filters = filters;
        }

        /**
         * null until set, including on a default TabSetting, whose serialization then returns an
         * empty JSONObject.
         */
        private List<TabFilterChannel> filters;
        public static TabSetting getTabSetting(String tabSetting){
            try{
                JSONObject tabSettingJson = new JSONObject(tabSetting);
                TabSetting tabSetting1 = new TabSetting();
                List<TabFilterChannel> tabFilterChannelList = new ArrayList<>();
                JSONArray tabJsonArray = tabSettingJson.optJSONArray("filters");
                // optJSONArray returns null when "filters" is missing, so length() throws and the
                // catch returns a default TabSetting, losing the name too.
                for(int k=0;k<tabJsonArray.length();k++){
                    // An entry that is not a JSON object fails in getTabFilterChannel and adds a
                    // default TabFilterChannel in its place.
                    tabFilterChannelList.add(TabFilterChannel.getTabFilterChannel(tabJsonArray.optString(k)));
                }
                tabSetting1.setName(tabSettingJson.optString("name"));
                tabSetting1.setFilters(tabFilterChannelList);
                return tabSetting1;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new TabSetting();
        }
        @Override
        public Object getJsonObject() {
            try{
                JSONObject tabSettingObjcet = new JSONObject();
                tabSettingObjcet.put("name",name);
                JSONArray filterArray = new JSONArray();
                for(TabFilterChannel tabFilterChannel : filters){
                    filterArray.put(tabFilterChannel.getJsonObject());
                }
                tabSettingObjcet.put("filters",filterArray);
                return tabSettingObjcet;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public String getJsonString() {
            return ((JSONObject)getJsonObject()).toString();
        }
    }
    public static class ButtonCommandSetting implements JSONProtol{
        /**
         * Defaults to 0 and stays 0 when parsing fails.
         */
        private int button = 0;
        private String command;

        public int getButton() {
            return button;
        }

        public void setButton(int button) {
            this.button = button;
        }

        public String getCommand() {
            return command;
        }

        public void setCommand(String command) {
            this.command = command;
        }

        public static ButtonCommandSetting getButtonCommandSetting(String buttonCommandSetting){
            try{
                JSONObject buttonJsonObject = new JSONObject(buttonCommandSetting);
                ButtonCommandSetting buttonCommandSetting1 = new ButtonCommandSetting();
                // Both keys are required; getInt also accepts a numeric string such as "3", while
                // a missing key throws and yields the default instance.
                buttonCommandSetting1.setButton(buttonJsonObject.getInt("button"));
                buttonCommandSetting1.setCommand(buttonJsonObject.getString("command"));
                return buttonCommandSetting1;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new ButtonCommandSetting();
        }
        @Override
        public Object getJsonObject() {
            try{
                JSONObject buttonJsonObject = new JSONObject();
                buttonJsonObject.put("button",button);
                // A null command, as on a default instance, leaves the "command" key out.
                buttonJsonObject.put("command",command);
                return buttonJsonObject;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public String getJsonString() {
            return ((JSONObject)getJsonObject()).toString();
        }
    }

    public static class TabFilterChannel implements JSONProtol{
        private String channel_id;
        private List<String> includes;
        private List<String> excludes;

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public List<String> getIncludes() {
            return includes;
        }

        public void setIncludes(List<String> includes) {
            this.includes = includes;
        }

        public List<String> getExcludes() {
            return excludes;
        }

        public void setExcludes(List<String> excludes) {
            this.excludes = excludes;
        }

        public static TabFilterChannel getTabFilterChannel(String tabFilterChannel){
            try{
                JSONObject tabFilterChannelObject = new JSONObject(tabFilterChannel);
                // Both arrays are required; if either is missing, every field of the result stays
                // null.
                JSONArray includeArray = tabFilterChannelObject.getJSONArray("includes");
                JSONArray excludeArray = tabFilterChannelObject.getJSONArray("excludes");
                List<String> includes = new ArrayList<>();
                List<String> excludes = new ArrayList<>();
                for(int i=0;i<includeArray.length();i++){
                    // Entries are read as strings, so a number such as 5 becomes "5".
                    includes.add(includeArray.optString(i));
                }
                for(int i=0;i<excludeArray.length();i++){
                    excludes.add(excludeArray.optString(i));
                }
                TabFilterChannel tabFilterChannel1 = new TabFilterChannel();
                // optString gives "" when channel_id is missing, unlike the null left by a failed
                // parse.
                tabFilterChannel1.setChannel_id(tabFilterChannelObject.optString("channel_id"));
                tabFilterChannel1.setExcludes(excludes);
                tabFilterChannel1.setIncludes(includes);
                return tabFilterChannel1;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new TabFilterChannel();
        }

        @Override
        public Object getJsonObject() {
            try{
                JSONObject tabFilterChannelObject = new JSONObject();
                tabFilterChannelObject.put("channel_id",channel_id);
                // The Lists are put as JSONArray so they are written as JSON arrays; a null List
                // leaves its key out.
                tabFilterChannelObject.put("includes",includes == null ? null : new JSONArray(includes));
                tabFilterChannelObject.put("excludes",excludes == null ? null : new JSONArray(excludes));
                return tabFilterChannelObject;
            }catch (Exception e){
                e.printStackTrace();
            }
            return new JSONObject();
        }

        @Override
        public String getJsonString() {
            return ((JSONObject)getJsonObject()).toString();
        }
    }
}
