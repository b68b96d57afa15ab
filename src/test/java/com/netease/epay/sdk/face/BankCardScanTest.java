/*
 * Tests the "bankcardScan" route under Robolectric. Routing opens BankCardResultActivity, which
 * starts the OCR kit's OcrScanActivity for a result. The tests hand that result back with
 * receiveResult, as the system would, and then check what the route reports through its
 * ControllerResult callback. scan does the shared steps of routing, building the result screen and
 * catching the for-result intent, and each test then feeds it a different answer. The local server
 * answers the card-info query that names the bank.
 */
package com.netease.epay.sdk.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.netease.epay.brick.ocrkit.OcrScanActivity;
import com.netease.epay.sdk.base.core.SdkConfig;
import com.netease.epay.sdk.base.model.AddCardNumber;
import com.netease.epay.sdk.core.EpayHelper;
import com.netease.epay.sdk.core.EpayInitParams;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.ui.BankCardResultActivity;
import com.netease.epay.sdk.localserver.LocalEpayServer;
import com.sensetime.senseid.sdk.ocr.bankcard.BankCardApi;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import app.bridge.Results;

/** Bank card scan as the SDK routes it ("bankcardScan"): the OCR kit's scan, then the number to confirm. */
@RunWith(RobolectricTestRunner.class)
public class BankCardScanTest {
    /**
     * One entry is expected each time the route ends, whether it fails or the user confirms.
     */
    private final List<ControllerResult> results = new CopyOnWriteArrayList<>();
    private LocalEpayServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new LocalEpayServer();
        SdkConfig.setEpaySdkUrl(app, server.url());
        ControllerRouter.clear();
        EpayHelper.initParams(new EpayInitParams(null, "{\"platform\":\"p1\"}", "sig"));
        // The camera permission is already held when the result screen goes on to start the scan.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** Routes the scan; returns its result screen and the kit's scan screen it opened for a result. */
    private ShadowActivity.IntentForResult scan(BankCardResultActivity[] screen) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes with empty JSON parameters; the route's outcome arrives in results.
        ControllerRouter.route("bankcardScan", host, new JSONObject(), results::add);
        Intent start = shadowOf(app).getNextStartedActivity();
        assertEquals(BankCardResultActivity.class.getName(), start.getComponent().getClassName());
        // The screen is passed back through the one-element array so callers can reach it beside
        // the for-result intent.
        screen[0] = Robolectric.buildActivity(BankCardResultActivity.class, start).setup().get();
        ShadowActivity.IntentForResult[] forResult = new ShadowActivity.IntentForResult[1];
        // Waits until the screen has started the scan for a result, which may happen after some
        // looper work.
        Results.idleUntil(() -> (forResult[0] = shadowOf(screen[0]).getNextStartedActivityForResult()) != null);
        assertEquals(OcrScanActivity.class.getName(), forResult[0].intent.getComponent().getClassName());
        return forResult[0];
    }

    @Test
    public void scanWithoutALicenceEndsTheRouteWithTheEnginesRefusal() {
        BankCardResultActivity[] screen = new BankCardResultActivity[1];
        ShadowActivity.IntentForResult forResult = scan(screen);
        // Runs the kit's scan for real; with no licence it finishes at once with an error result.
        OcrScanActivity ocr = Robolectric.buildActivity(OcrScanActivity.class, forResult.intent).setup().get();
        Results.idleUntil(ocr::isFinishing);
        // the system hands the scan's answer back to the screen that asked for it
        shadowOf(screen[0]).receiveResult(forResult.intent, shadowOf(ocr).getResultCode(), shadowOf(ocr).getResultIntent());

        // One failed result, whose code is the engine's licence-not-found constant as a string;
        // the screen finishes and the route's controller is removed.
        assertEquals(1, results.size());
        assertFalse(results.get(0).isSuccess);
        assertEquals(String.valueOf(BankCardApi.ERROR_LICENSE_FILE_NOT_FOUND), results.get(0).code);
        assertTrue(screen[0].isFinishing());
        assertEquals(null, ControllerRouter.getController("bankcardScan"));
    }

    @Test
    public void resultScreenConfirmsTheScannedNumberWithItsBank() throws Exception {
        // Bin 622202 maps to the bank the confirmation must report.
        server.addCardBin("622202", "ICBC", "工商银行", "DEBIT");
        BankCardResultActivity[] screen = new BankCardResultActivity[1];
        ShadowActivity.IntentForResult forResult = scan(screen);
        // the scan's answer, as the kit hands it on a card read: the number, the photo and the card's place in it
        File photo = new File(app.getCacheDir(), "card.jpg");
        // A blank 640×480 JPEG in the cache dir; its path is handed back as the scan's photo.
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        Intent read = new Intent().putExtra("extra_card_number", "6222 0212 3456 7890")
                .putExtra("extra_card_result_image", photo.getPath())
                .putExtra("extra_card_image_rect", new Rect(40, 100, 600, 400));
        shadowOf(screen[0]).receiveResult(forResult.intent, Activity.RESULT_OK, read);
        // A read alone reports nothing; the route waits for the user to confirm.
        assertTrue(results.isEmpty());
        // The screen deletes the photo file once it has read it.
        assertFalse(photo.exists());
        assertEquals(View.VISIBLE, screen[0].findViewById(R.id.iv_bank_ret).getVisibility());

        screen[0].findViewById(R.id.btnNext).performClick();
        Results.idleUntil(() -> results.size() == 1);
        ControllerResult result = results.get(0);
        assertTrue(result.isSuccess);
        // Spaces are stripped: "6222 0212 3456 7890" is returned as "6222021234567890", the same
        // digits sent as cardNo in the card-info query.
        assertEquals("6222021234567890", result.msg);
        assertEquals("工商银行", ((AddCardNumber) result.obj).bankName);
        assertEquals("6222021234567890", server.requests.stream().filter(r -> r.optString("path").equals("query_card_info.htm"))
                .findFirst().get().getJSONObject("body").getString("cardNo"));
        assertTrue(screen[0].isFinishing());
    }
}
