/*
 * Sends login, single-user, user-list and user-update requests and turns their responses into
 * UserEntity results for the handler supplied with each one. A successful login or update also
 * stores the returned user in InGameChatCore, and a successful login starts the net manager
 * heartbeat before the handler is told. On error the handler gets the server's code and message,
 * with null, or an empty list, in place of user data. canHandle and handleResponse key on the same
 * four command numbers.
 */
package com.netease.ntunisdk.ingamechat.biz;

import com.netease.ntunisdk.ingamechat.InGameChatCore;
import com.netease.ntunisdk.ingamechat.handlers.GetUserHandler;
import com.netease.ntunisdk.ingamechat.handlers.GetUserListHandler;
import com.netease.ntunisdk.ingamechat.handlers.LoginHandler;
import com.netease.ntunisdk.ingamechat.handlers.UpdateUserHandler;
import com.netease.ntunisdk.ingamechat.log.L;
import com.netease.ntunisdk.ingamechat.models.UserEntity;
import com.netease.ntunisdk.ingamechat.net.NetManager;
import com.netease.ntunisdk.ingamechat.net.RpcId;
import com.netease.ntunisdk.ingamechat.net.lobby.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBiz extends BaseBiz {
    private static final String TAG = "user";
    /**
     * The list query uses CMD_QUERYUSER, which handleResponse routes to getUserListResponse.
     */
    private static final int CMD_GETUSER = 41;
    private static final int CMD_LOGIN = 37;
    private static final int CMD_UPDATEUSER = 39;
    private static final int CMD_QUERYUSER = 167;

    public UserBiz(NetManager inNetManager) {
        super(inNetManager);
    }

    /**
     * The list is empty on error or when the users array is missing. Parsed entries are added
     * without a null check, so the list keeps one slot per array element.
     */
    private void getUserListResponse(Response resp, Object obj) {
        GetUserListHandler handler = (GetUserListHandler) obj;
        List<UserEntity> users = new ArrayList<>();
        int errorCode = resp.getErrorcode();
        if (errorCode == 0) {
            JSONArray usersJson = resp.getPayloadJson().optJSONArray("users");
            if (usersJson != null) {
                for (int i = 0; i < usersJson.length(); i++) {
                    UserEntity userEntity = UserEntity.getUserEntity(usersJson.optJSONObject(i));
                    users.add(userEntity);
                }
            }
        }
        handler.onResult(users, errorCode, resp.getErrormsg());
    }

    /**
     * The user is read from the client_info object of the payload; on error the handler gets null.
     */
    private void getUserResponse(Response resp, Object obj) {
        GetUserHandler handler = (GetUserHandler) obj;
        int errorCode = resp.getErrorcode();
        if (errorCode == 0) {
            JSONObject userJson = resp.getPayloadJson().optJSONObject("client_info");
            UserEntity user = UserEntity.getUserEntity(userJson);
            handler.onResult(user, errorCode, resp.getErrormsg());
        } else {
            handler.onResult(null, errorCode, resp.getErrormsg());
        }
    }

    /**
     * Order on success: start the heartbeat, store the user in InGameChatCore, then notify the
     * handler, so the handler can read the stored user during its callback.
     */
    private void loginResponse(Response resp, Object obj) {
        LoginHandler handler = (LoginHandler) obj;
        int errorCode = resp.getErrorcode();
        if (errorCode == 0) {
            mNetManager.startHeart();
            JSONObject respJson = resp.getPayloadJson();
            L.d(TAG, "[login] recv :\n" + respJson.toString());
            UserEntity userEntity = UserEntity.getUserEntity(respJson.optJSONObject("client_info"));
            InGameChatCore.getInstance().setUserEntity(userEntity);
            handler.onLogin(userEntity, errorCode, resp.getErrormsg());
        } else {
            handler.onLogin(null, errorCode, resp.getErrormsg());
        }
    }

    /**
     * On success the returned client_info replaces the user stored in InGameChatCore before the
     * handler is called.
     */
    private void updateUserResponse(Response resp, Object obj) {
        UpdateUserHandler handler = (UpdateUserHandler) obj;
        int errorCode = resp.getErrorcode();
        if (errorCode == 0) {
            JSONObject userJson = resp.getPayloadJson().optJSONObject("client_info");
            UserEntity user = UserEntity.getUserEntity(userJson);
            InGameChatCore.getInstance().setUserEntity(user);
            handler.onResult(user, errorCode, resp.getErrormsg());
        } else {
            handler.onResult(null, errorCode, resp.getErrormsg());
        }
    }

    public void getUser(String aid, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("aid", aid);
            mNetManager.request(CMD_GETUSER, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[getUser] :: " + e.getMessage());
        }
    }

    /**
     * The account ids become a JSON array under "aids"; an exception while building the payload is
     * logged and no request is sent.
     */
    public void getUserList(List<String> aids, RpcId id) {
        try {
            JSONObject obj = new JSONObject();
            JSONArray array = new JSONArray(aids);
            obj.put("aids", array);
            mNetManager.request(CMD_QUERYUSER, obj, id);
        } catch (Exception e) {
            L.e(TAG, "[getUserList] :: " + e.getMessage());
        }
    }

    /**
     * obj must be the handler type that matches cmd, or the cast in the per-command method throws;
     * commands not listed are ignored.
     */
    @Override
    public void handleResponse(int cmd, Response resp, Object obj) {
        switch (cmd) {
            case CMD_LOGIN:
                loginResponse(resp, obj);
                break;
            case CMD_GETUSER:
                getUserResponse(resp, obj);
                break;
            case CMD_UPDATEUSER:
                updateUserResponse(resp, obj);
                break;
            case CMD_QUERYUSER:
                getUserListResponse(resp, obj);
                break;
            default:
                break;
        }
    }

    /**
     * Sends an empty payload; unlike the other request builders it has no try/catch, so anything
     * thrown by request reaches the caller.
     */
    public void login(RpcId id) {
        JSONObject obj = new JSONObject();
        mNetManager.request(CMD_LOGIN, obj, id);
    }

    /**
     * The payload comes entirely from the entity's getUpdateJsonObject, so user must be non-null.
     */
    public void updateUser(UserEntity user, RpcId id) {
        JSONObject userJson = user.getUpdateJsonObject();
        mNetManager.request(CMD_UPDATEUSER, userJson, id);
    }

    @Override
    public boolean canHandle(int cmd) {
        if (cmd == CMD_LOGIN) {
            return true;
        }

        if (cmd == CMD_GETUSER) {
            return true;
        }

        if (cmd == CMD_UPDATEUSER) {
            return true;
        }

        if (cmd == CMD_QUERYUSER) {
            return true;
        }

        return false;
    }

}
