/*
 * Copies seven raw identifiers from RawIds into writable public static ints when this class is
 * initialized, so each starts with its RawIds counterpart's value.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.RawIds;

public final class RawRes {
    public static int idap_rsa_public_key = RawIds.idap_rsa_public_key;
    public static int wbcf_blinking = RawIds.wbcf_blinking;
    public static int wbcf_good = RawIds.wbcf_good;
    public static int wbcf_keep_face_in = RawIds.wbcf_keep_face_in;
    public static int wbcf_open_mouth = RawIds.wbcf_open_mouth;
    public static int wbcf_read_loudly = RawIds.wbcf_read_loudly;
    public static int wbcf_shake_head = RawIds.wbcf_shake_head;
}
