/*
 * Wraps a ticket in a one-shot sender. get stores the ticket and of stores the screen. exe sends
 * the ticket's url and merged request through HttpClient, then hands the arrival, the typed result
 * or the failure to the receiver.
 */
package com.netease.epay.sdk.train;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ErrorCode;
import com.netease.epay.sdk.base.util.SdkGson;

/** Sends a ticket's request for a screen: Train.get(ticket).of(activity).exe(receiver). */
public class Train {
    private final BaseTicket ticket;
    private FragmentActivity activity;

    private Train(BaseTicket ticket) {
        this.ticket = ticket;
    }

    public static Train get(BaseTicket ticket) {
        return new Train(ticket);
    }

    public Train of(FragmentActivity activity) {
        this.activity = activity;
        return this;
    }

    public void exe(final IReceiver receiver) {
        // The loading view shows for any loading value except 0, so loadingConfig(2) behaves like
        // the default 1.
        HttpClient.startRequest(ticket.url(), ticket.getReq(), ticket.loading != 0, activity, new NetCallback<Object>() {
            @Override
            public void onResponseArrived() {
                receiver.arrive(ticket.url());
            }

            @Override
            public void success(FragmentActivity activity, Object result) {
                // The raw result is re-typed by turning it into a Gson tree and reading that tree
                // as the ticket's resultType; a null result reaches the receiver as null.
                receiver.success(result == null ? null
                        : SdkGson.getGson().fromJson(SdkGson.getGson().toJsonTree(result), ticket.resultType));
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                // A null retcode counts as SERVER, since equals is false for null.
                return receiver.fall(response, ErrorCode.CUSTOM_CODE.NETWORK_ERROR.getCode().equals(response.retcode)
                        ? IReceiver.OtherCase.NETWORK : IReceiver.OtherCase.SERVER);
            }
        });
    }
}
