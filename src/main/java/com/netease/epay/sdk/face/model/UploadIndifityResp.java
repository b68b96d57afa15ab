/*
 * Plain string fields, filled as one set from the answer; none is checked or converted here.
 */
package com.netease.epay.sdk.face.model;

/** upload_identity.data's answer: the face order the cloud face check runs under, signed by the server. */
public class UploadIndifityResp {
    public String faceId;
    public String orderNo;
    public String appId;
    public String nonce;
    public String userId;
    public String sign;
    public String license;
}
