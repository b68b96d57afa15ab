/*
 * Single field; livenessId is read before the captured images are uploaded.
 */
package com.netease.epay.sdk.face.model;

/** validate_liveness_info_v2.data's answer; livenessId names the check the images are uploaded for. */
public class FaceValidateResp {
    public String livenessId;
}
