/*
 * Clicks a SuggestButton whose action is an outer redirect with no link set. It checks that the
 * flow still ends through the ExitUtil callback with exactly one failed event. That event carries
 * the error code the button was bound with.
 */
package com.netease.epay.sdk.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.EpayEvent;
import com.netease.epay.sdk.base.model.SuggestAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuggestButtonTest {

    @Test
    public void anOuterRedirectWithoutALinkStillEndsTheFlowWithTheError() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment dialog = new DialogFragment();
        dialog.show(activity.getSupportFragmentManager(), "suggest");
        List<EpayEvent> events = new ArrayList<>();
        // Every event the flow ends with is collected here.
        ExitUtil.setCallBack(events::add);
        SuggestAction action = new SuggestAction();
        // Only the way is set; the action carries no link.
        action.way = "redirect_outer";
        SuggestButton button = new SuggestButton(activity);
        // The code and message given here are what the ending event must carry.
        button.setSuggestAction(dialog, action, "018001", "limit reached");
        button.performClick();
        assertEquals(1, events.size());
        assertFalse(events.get(0).isSucc);
        assertEquals("018001", events.get(0).code);
    }
}
