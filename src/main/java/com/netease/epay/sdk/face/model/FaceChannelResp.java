/*
 * All fields stay strings here; converting difficulty, timeouts or thresholds to numbers is left
 * to the pages that start each face check.
 */
package com.netease.epay.sdk.face.model;

/**
 * query_face_channel.data's answer: which face check serves the business ("SENSETIME", else the
 * cloud face check) and its settings, as text (FaceBeginStActivity and FaceBeginWebankActivity
 * parse them).
 */
public class FaceChannelResp {
    public String channel;
    public String difficulty;
    public String sequences;
    public String detectTimeout;
    public String hackThreshold;
    public String checkType;
}
