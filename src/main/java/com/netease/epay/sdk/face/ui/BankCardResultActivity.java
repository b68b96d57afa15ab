/*
 * Runs bank-card scanning: on creation it asks for the camera permission, then starts
 * ModelCopyTask, and the scan result arrives in onActivityResult. A good scan inflates the result
 * layout and shows a cropped card image plus the recognized number for editing; every other
 * outcome becomes a BaseEvent. On confirm, scan-only mode returns the number directly, and
 * otherwise the number is first checked with query_card_info.htm. Each path ends through
 * bankScanController.deal, or finish when no controller is registered, and tracking events are
 * sent along the way.
 */
package com.netease.epay.sdk.face.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.ModelCopyTask;
import com.netease.epay.brick.stface.util.SharedPrefsUtil;
import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.datacoll.DataCollect;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.base.model.EpayScenes;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.FileUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.view.ActivityTitleBar;
import com.netease.epay.sdk.base.view.ContentWithSpaceEditText;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.SdkDataPointWrapper;
import com.netease.epay.sdk.datac.soldier.PacManHelper;
import com.netease.epay.sdk.datac.soldier.Watch;
import com.netease.epay.sdk.face.R;
import com.netease.epay.sdk.face.controller.BankScanController;
import com.netease.epay.sdk.face.net.OcrBillRequest;
import com.netease.epay.sdk.model.JsonBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankCardResultActivity extends SdkActivity {
    private ImageView cardImageView;
    private ContentWithSpaceEditText cardNumberInput;
    private Button nextButton;
    /**
     * Looked up once when the activity is constructed; if it is null, every result path just
     * finishes the activity.
     */
    BankScanController bankScanController = (BankScanController) ControllerRouter.getController("bankcardScan");
    /**
     * The recognized number with spaces removed. On confirm it is compared with the edited text to
     * report whether the user changed it.
     */
    private String cardNumber;
    /**
     * Set from the "onlyScan" intent extra. In that mode confirm returns the typed number without
     * a server query, and the step indicator is hidden.
     */
    private boolean onlyScan = false;

    @Override
    public void back(View v) {
        SdkDataPointWrapper builder = new SdkDataPointWrapper();
        builder.category("bankOCR")
                .eventId("backButtonClicked")
                .label("bankOCRVerify")
                .appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(builder.build());
        // Back does not close the page; it logs the click and starts a new scan.
        startOcr();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String cardImageResult = null;
        cardNumber = null;
        Rect rect;
        // Default code for a scan that returned no number. reason stays null only on a full
        // success, and a non-null reason is what ends the flow below.
        String code = "-101";
        String reason = null;
        switch (resultCode) {
            // -1 is Activity.RESULT_OK. The layout is inflated only here, so the views exist only
            // after a successful scan.
            case -1:
                initViews();

                String cardNum = data.getStringExtra("extra_card_number");
                cardImageResult = data.getStringExtra("extra_card_result_image");

                rect = data.getParcelableExtra("extra_card_image_rect");
                // A missing number ends the flow with code "-101", even though the views were
                // already set up.
                if (cardNum == null) {
                    reason = getString(R.string.epaysdk_ocr_bank_num_null);
                    break;
                }
                if (!TextUtils.isEmpty(cardImageResult) && new File(cardImageResult).exists()) {
                    Bitmap srcBitmap = BitmapFactory.decodeFile(cardImageResult);
                    Bitmap.Config config = srcBitmap.getConfig();
                    if (config == null) {
                        config = Bitmap.Config.ARGB_8888;
                    }
                    // The decoded bitmap is copied into a mutable one with the same config,
                    // falling back to ARGB_8888 when the config is unknown. The original is
                    // recycled right away.
                    Bitmap bmp = srcBitmap.copy(config, true);
                    srcBitmap.recycle();

                    int[] rectList = new int[]{rect.bottom, rect.left, rect.right, rect.top};// 卡图边框，卡图高度和宽度

                    // The crop starts from the card rect and is padded: 10 px to the left when
                    // there is room, 30 px upward when possible, 20 px of extra width if it still
                    // fits, and always 60 px of extra height. Example: rect left 50, top 100,
                    // right 650, bottom 480 on a 700 px wide image gives left 40, top 70, width
                    // 620 and height 440.
                    int width = rectList[2] - rectList[1];
                    int height = rectList[0] - rectList[3];
                    int left = rectList[1];
                    int top = rectList[3];
                    if (rectList[1] >= 10) {
                        left = rectList[1] - 10;
                    }
                    if (rectList[3] - 30 > 0) {
                        top = rectList[3] - 30;
                    }
                    if (left + width + 20 <= bmp.getWidth()) {
                        width = width + 20;
                    }
                    try {
                        Bitmap bitmap = Bitmap.createBitmap(bmp, left, top,
                                width, height + 60);
                        cardImageView.setImageBitmap(bitmap);
                    } catch (IllegalArgumentException e) {
                        cardImageView.setVisibility(View.GONE);
                    } finally {
                        if (bmp != null) {
                            bmp.recycle();
                        }
                    }
                    new File(cardImageResult).delete();

                } else {
                    cardImageView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(cardNum))
                    cardNumber = cardNum.replaceAll(" ", "").trim();
                cardNumberInput.setText(cardNum);

                break;
            // 0 is Activity.RESULT_CANCELED and is reported as the user leaving the flow, with
            // code "-100".
            case 0:
                reason = "用户手动退出该业务";
                code = "-100";
                break;
            // Any other result code is reported through PacManHelper and passed on as the event
            // code; it is also filled into the error message.
            default:

                Watch.Builder watchBuilder = new SWBuilder();
                watchBuilder.action("EPayOCRError")
                        .errorCode(String.valueOf(resultCode))
                        .errorDes("bankCardOCRError");
                PacManHelper.eat(watchBuilder.build());
                code = String.valueOf(resultCode);
                reason = getString(R.string.epaysdk_ocr_sdk_error_desc, resultCode);
                break;

        }

        // Logged as a success only when reason is null, that is, when a number was read.
        trackScanResult("scanResult", reason);
        if (reason != null) {
            BaseEvent event = new BaseEvent(code, reason, this);
            if (bankScanController != null) {
                bankScanController.deal(event);
            } else {
                finish();
            }
        }
    }

    View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            SdkDataPointWrapper builder = new SdkDataPointWrapper();
            builder.category("bankOCR")
                    .eventId("confirmClicked")
                    .label("bankOCRVerify")
                    .appendAttrs("bizType", "内嵌epaysdk");

            // State is "0" when the confirmed number equals the scanned one without spaces, and
            // "1" when it differs.
            if (TextUtils.equals(cardNumber, cardNumberInput.getTextWithoutSpace())) {
                builder.appendAttrs("state", "0");
            } else {
                builder.appendAttrs("state", "1");
            }
            DataCollect.append(builder.build());
            if(onlyScan){
                // In scan-only mode the card number travels as the event's message.
                BaseEvent event = new BaseEvent("000000", cardNumberInput.getTextWithoutSpace(), BankCardResultActivity.this);
                if (bankScanController != null) {
                    bankScanController.deal(event);
                } else {
                    finish();
                }
            } else {
                queryCardInfo(cardNumberInput.getTextWithoutSpace());
            }
        }
    };

    @Override
    protected boolean checkBasicDataLost() {
        return false;
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        if (getIntent() != null)
            onlyScan = getIntent().getBooleanExtra("onlyScan", false);
        // Scanning starts only from onSDKPermissionGranted; a denial ends the flow with code
        // "-104".
        requestSDKPermission(12, Manifest.permission.CAMERA);
    }

    @Override
    protected void onSDKPermissionDenied(int requestCode, String permissionName) {
        super.onSDKPermissionDenied(requestCode, permissionName);
        BaseEvent event = new BaseEvent("-104", "未授予App相关权限", BankCardResultActivity.this);

        if (bankScanController != null) {
            bankScanController.deal(event);
        } else {
            finish();
        }
    }

    @Override
    protected void onSDKPermissionGranted(int requestCode) {
        super.onSDKPermissionGranted(requestCode);
        startOcr();
    }

    private void startOcr() {
        // A license file is used only when a stored update time exists and the matching file is
        // present in the "senseTime2" external directory. Otherwise null is passed to
        // ModelCopyTask.
        String ocrLicFileUpdateTime = SharedPrefsUtil.getString(getApplicationContext(), "shared_st_ocr_lic_file_updatetime", "");
        String ocrLicPath = null;
        if (!TextUtils.isEmpty(ocrLicFileUpdateTime)) {
            ocrLicPath = FileUtil.getExternalFilePath(getApplicationContext(), "senseTime2") + File.separator + ocrLicFileUpdateTime + "#SenseTime_Ocr.lic";
        }
        if (TextUtils.isEmpty(ocrLicPath) || !new File(ocrLicPath).exists()) {
            ocrLicPath = null;
        }
        String callerPageName = getIntent().getStringExtra("keeper_name");
        ModelCopyTask task = new ModelCopyTask(this, 1, ocrLicPath);
        task.setCallbackClass(OcrBillRequest.class);
        task.setSceneName(callerPageName);
        task.execute();
    }

    private void initViews() {
        // The KAOLA scene uses its own layout, whose title bar hides the subtitle. Other scenes
        // hide the step indicator in scan-only mode when the layout has one.
        setContentView(CoreData.scenes == EpayScenes.KAOLA ? R.layout.epaysdk_actv_bankcard_result_kaola : R.layout.epaysdk_actv_bankcard_result);
        if (CoreData.scenes == EpayScenes.KAOLA) {
            ActivityTitleBar atb = findViewById(R.id.atb);
            atb.setSubtitleShow(false);
        } else {
            View title_step = findViewById(R.id.step_show_view);
            if (title_step != null && onlyScan) {
                title_step.setVisibility(View.GONE);
            }
        }
        cardImageView = findViewById(R.id.iv_bank_ret);
        cardNumberInput = findViewById(R.id.et_card_num);
        nextButton = findViewById(R.id.btnNext);
        nextButton.setOnClickListener(nextClickListener);

        SdkDataPointWrapper builder = new SdkDataPointWrapper();
        builder.category("bankOCR")
                .eventId("enter")
                .label("bankOCRVerify")
                .appendAttrs("bizType", "内嵌epaysdk");
        DataCollect.append(builder.build());
    }

    @Override
    protected boolean isTransparentStatusBar(){
        return false;
    }

    private void queryCardInfo(final String cardNo) {
        // The query body carries the business type added by JsonBuilder and the confirmed card
        // number.
        JSONObject jsonObject = new JsonBuilder().addBizType().build();
        LogicUtil.jsonPut(jsonObject, "cardNo", cardNo);
        HttpClient.startRequest("query_card_info.htm", jsonObject, false, BankCardResultActivity.this, new NetCallback<AddCardNumber>() {
            @Override
            public void success(FragmentActivity activity, AddCardNumber obj) {
                handleCardInfo(activity, (AddCardNumber) obj);
            }

            @Override
            public void onResponseArrived() {
                nextButton.setEnabled(true);
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                Map<String, String> traceParams = new HashMap<>();
                traceParams.put("result", "fail");
                traceParams.put("resultdesc", response.retdesc);
                trackEvent("confirmButtonClicked", traceParams);
                // Only records the failure for tracking; the handling itself is left to the
                // default behaviour.
                return super.parseFailureBySelf(response);
            }

            void handleCardInfo(FragmentActivity activity, AddCardNumber cardInfo) {
                Map<String, String> traceParams = new HashMap<>();
                traceParams.put("result", "success");
                trackEvent("confirmButtonClicked", traceParams);
                // The event carries the card number as its message and the AddCardNumber result as
                // obj.
                BaseEvent event = new BaseEvent("000000", cardNo, BankCardResultActivity.this);
                event.obj = cardInfo;
                if (bankScanController != null) {
                    bankScanController.deal(event);
                } else {
                    finish();
                }
            }
        });
    }

    private void trackEvent(String confirmClick, Map<String, String> traceParams) {
        if (traceParams == null) {
            traceParams = new HashMap<>();
        }
        // Every tracked event gets the current business type from CoreData.biz.
        traceParams.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(confirmClick, "bankCardOCR", "bankCardScanResult", traceParams);
    }

    private void trackScanResult(String cfgCardScanResult, String resultDesc) {
        Map<String, String> traceParams = new HashMap<>();
        if (!TextUtils.isEmpty(resultDesc)) {
            traceParams.put("result", "fail");
            traceParams.put("error", resultDesc);
        } else {
            traceParams.put("result", "success");
        }
        traceParams.put("bizType", CoreData.biz.getEpayNetReqVal(false));
        DATrackUtil.trackEvent(cfgCardScanResult, "bankCardOCR", "bankCardScan", traceParams);
    }
}
