/*
 * Mirrors attribute identifiers from AttrIds as non-final public static ints, each assigned once
 * from its same-named AttrIds field when the class is initialized. Because nothing here is final,
 * any code can overwrite a field later, and from then on readers see that value instead of the
 * AttrIds one.
 */
package app.bririlin.resources;

import app.bririlin.resources.ids.AttrIds;

public final class AttrRes2 {
    public static int wbcfFaceResultBgColor = AttrIds.wbcfFaceResultBgColor;
    public static int wbcfFaceVerifyBgColor = AttrIds.wbcfFaceVerifyBgColor;
    public static int wbcfLightTipsColor = AttrIds.wbcfLightTipsColor;
    public static int wbcfProtocolImage = AttrIds.wbcfProtocolImage;
    public static int wbcfProtocolTitleColor = AttrIds.wbcfProtocolTitleColor;
    public static int wbcfReasonTextColor = AttrIds.wbcfReasonTextColor;
    public static int wbcfResultBtnBg = AttrIds.wbcfResultBtnBg;
    public static int wbcfResultQuitBtnTextColor = AttrIds.wbcfResultQuitBtnTextColor;
    public static int wbcfSdkBaseBlue = AttrIds.wbcfSdkBaseBlue;
    public static int wbcfShelterColor = AttrIds.wbcfShelterColor;
    public static int wbcfSmallNumColor = AttrIds.wbcfSmallNumColor;
    public static int wbcfTitleBarBg = AttrIds.wbcfTitleBarBg;
    public static int wbcfUploadTextColor = AttrIds.wbcfUploadTextColor;
    /**
     * Names switch from camelCase to snake_case here and are copied exactly as AttrIds spells
     * them, so a rename on either side alone stops this line compiling.
     */
    public static int wbcf_bar_title = AttrIds.wbcf_bar_title;
    public static int wbcf_left_image = AttrIds.wbcf_left_image;
    public static int wbcf_left_image_visible = AttrIds.wbcf_left_image_visible;
    public static int wbcf_left_text = AttrIds.wbcf_left_text;
    public static int wbcf_right_image_visible = AttrIds.wbcf_right_image_visible;
    public static int wbcf_right_text = AttrIds.wbcf_right_text;
}
