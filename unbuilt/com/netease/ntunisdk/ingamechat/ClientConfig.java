/*
 * Process-wide static settings for the chat SDK, read and written directly as fields: server
 * address and transport flags, upload and auth tokens, the signed-in user, lobby request header
 * objects, debug logging tags and a setup handler.
 */
package com.netease.ntunisdk.ingamechat;

import com.netease.ntunisdk.ingamechat.handlers.SetUpHandler;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ngnetcore.LobbyRequest;

public class ClientConfig {
    public static String host = "";
    public static int port = 0;
    public static String filePickerToken = "";
    public static String uploadUrl = "";
    public static String token = "";
    public static String aid = "";
    /**
     * userEntity and mSetUpHandler stay null until assigned; tls and rc4 default to false.
     */
    public static UserEntity userEntity;
    public static boolean tls;
    public static boolean rc4;
    /**
     * Both header objects are created once at class load and shared by every reader.
     */
    public static LobbyRequest.LobbyRequestHeader lobbyRequestHeader = new LobbyRequest.LobbyRequestHeader();
    public static LobbyRequest.LobbyRequestHeader.ClientInfo mClientInfo = new LobbyRequest.LobbyRequestHeader.ClientInfo();
    public static boolean DEBUG = false;
    public static String version = "1.0.1";
    public static String DEBUG_TAG = "InGameChatSDK  ";
    public static String DEBUG_TAG_INVOKE = "InGameChatLogInvoke  ";
    public static int keepAliveCmd = 155;
    public static SetUpHandler mSetUpHandler;
    public static String projectName = "";
}
