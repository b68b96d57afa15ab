/*
 * Starts background schema lookups for each bank in PayConstants2.ebankInfo that a subclass
 * accepts. Progress is recorded in each ebank's pull state so EbankSchemaHandler can act on it
 * when the user taps. Results are stored on the ebank and announced through a local broadcast that
 * carries the schema, or null on failure. Subclasses decide which banks qualify and whether
 * pulling is possible. The base class accepts every bank but never allows a pull.
 */
package com.netease.epay.sdk.pay.flow;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.pay.PayConstants2;
import com.netease.epay.sdk.pay.model.EBankSchema;
import com.netease.epay.sdk.pay.model.HomeData;
import com.netease.epay.sdk.pay.e.QueryEbankSchemaTicket;
import com.netease.epay.sdk.train.IReceiver;
import com.netease.epay.sdk.train.Train;

public class EbankSchemaPuller {
    protected Context context;

    EbankSchemaPuller(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 主入口，开始抓取网银schema
     */
    public static void startPull(FragmentActivity activity) {
        // Only the CmbEbankPuller subclass is used as the entry point here.
        new CmbEbankPuller(activity).pullSchemas(activity);
    }

    public void pullSchemas(FragmentActivity activity) {
        if (PayConstants2.ebankInfo == null || PayConstants2.ebankInfo.ebanks == null) {
            return;
        }

        for (HomeData.EbankInfo.Ebank ebank : PayConstants2.ebankInfo.ebanks) {
            // Only banks still in state 0 are considered, so calling this again skips banks
            // already pulled, pulling or refused.
            if (ebank.getSchemaPullState() == 0 && isSchemaSupported(ebank.availableAppBankId, ebank.bankName)) {
                if (canPullSchema()) { //可抓取状态，发起抓取，更新抓取状态为“抓取中”
                    // State 1 is set before the request and 3 after it is issued; the arrive
                    // callback sets 4, and 2 marks a bank where pulling is not possible.
                    ebank.setSchemaPullState(1);

                    Train.get(new QueryEbankSchemaTicket(ebank.availableAppBankId))
                            .of(activity)
                            .exe(new IReceiver() {

                                protected void handleSchema(EBankSchema data) {
                                    String schema = data.schema;
                                    // The URL is stored before the broadcast so the handler, which
                                    // opens ebank.sdk$SchemaJumpUrl, already sees it when the
                                    // broadcast arrives.
                                    ebank.sdk$SchemaJumpUrl = schema;
                                    sendSchemaBroadcast(context, schema);
                                }

                                @Override
                                protected void arrive(String s) {
                                    ebank.setSchemaPullState(4);
                                    super.arrive(s);
                                }

                                @Override
                                protected boolean fall(NewBaseResponse netWorkResp, OtherCase otherCase) {
                                    // A null schema tells a waiting handler to dismiss its loading
                                    // indicator and fall back to the online-bank page.
                                    sendSchemaBroadcast(context, null);
                                    return true;
                                }

                                @Override
                                protected void success(Object data) {
                                    handleSchema((EBankSchema) data);
                                }
                            });

                    ebank.setSchemaPullState(3);
                } else { //不可抓取状态，更新抓取状态为“禁止抓取”
                    ebank.setSchemaPullState(2);
                }
            }
        }
    }

    private void sendSchemaBroadcast(Context context, String schemaUrl) {
        Intent intent = new Intent("com.netease.epaysdk.EBANK_SCHEMA_QUERY");
        intent.putExtra("schema", schemaUrl);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * 给特定子类实现，判断传入的银行可否通过schema跳转
     */
    protected boolean isSchemaSupported(String bankId, String bankName) {
        return true;
    }

    /**
     * 给特定子类实现，判断该银行当前操作环境下可否进行schema抓取
     */
    protected boolean canPullSchema() {
        return false;
    }

}
