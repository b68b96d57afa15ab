/*
 * Two request helpers for the face flow. Each puts its two arguments into a JSONObject, wraps it
 * with JsonBuilder, and hands it to HttpClient together with the caller's callback, which receives
 * the response. uploadIdentity sends bizType and orderId; fetchFaceResult sends uuid and orderNo
 * and is typed to return a FetchFaceResultResp.
 */
package com.netease.epay.sdk.face.net;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

public class FaceRequest {

    public void uploadIdentity(FragmentActivity activity, String faceDetectBizType, String orderId, NetCallback callback){

        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "faceDetectBizType", faceDetectBizType);
        LogicUtil.jsonPut(jsonObject, "orderId", orderId);

        HttpClient.startRequest("upload_identity.data", new JsonBuilder().build(jsonObject), false, activity, callback, true);
    }

    public void fetchFaceResult(FragmentActivity activity, String uuid, String orderNo, NetCallback<FetchFaceResultResp> callback){
        JSONObject jsonObject = new JSONObject();
        LogicUtil.jsonPut(jsonObject, "uuid", uuid);
        LogicUtil.jsonPut(jsonObject, "orderNo", orderNo);
        HttpClient.startRequest("fetch_face_result.data", new JsonBuilder().build(jsonObject), false, activity, callback, true);
    }
}
