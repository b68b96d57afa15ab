/*
 * Holds only the orderNo of the face order that passed.
 */
package com.netease.epay.sdk.face.model;

/** fetch_face_result.data's answer for a passed face order. */
public class FetchFaceResultResp {
    public String orderNo;
}
