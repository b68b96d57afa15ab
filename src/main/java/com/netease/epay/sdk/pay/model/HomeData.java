/*
 * Groups the pay methods other than cards: e-banks with an entry for the full list, the offer to
 * raise the limit, and the new-card permit. Every listed item implements IPayChooser, so the
 * chooser draws and enables all methods through one interface: title, description, label, icon
 * with a fallback drawable, and usability. EbankInfo.isDisplay decides whether its banks take part
 * at all. GetPayAmount extends this class, which is how the amount answer carries the e-banks.
 */
package com.netease.epay.sdk.pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.pay.R;

import java.util.List;

/** The pay home's data: besides the cards, the e-banks the order may be paid with. */
public class HomeData {
    /**
     * Stored in PayConstants2.ebankInfo by GetPayAmount.initAmountData.
     */
    public EbankInfo ebankInfo;

    public static class EbankInfo {
        /**
         * When false, the cashier's fallback ignores ebanks even if the list holds usable banks.
         */
        public boolean isDisplay;
        public List<Ebank> ebanks;
        /** The page that lists every bank; the chooser's "more" entry opens it. */
        public String ebankListUrl;

        /** One bank's online banking. */
        public static class Ebank implements IPayChooser {
            public String bankId;
            public String bankName;
            public String availableAppBankId;
            public String ebankUrl;
            public String iconUrl;
            public String msg;
            /**
             * True unless the answer sets it, so a bank without the flag can be chosen.
             */
            public boolean useable = true;
            /** The bank app's address, once pulled. */
            public String sdk$SchemaJumpUrl;
            /**
             * Starts at 0 and changes only through the accessors below.
             */
            private int schemaPullState;

            public int getSchemaPullState() {
                return schemaPullState;
            }

            public void setSchemaPullState(int state) {
                schemaPullState = state;
            }

            @Override
            public String getTitle() {
                // The title is bankName followed by the online-banking suffix.
                return bankName + "网银";
            }

            @Override
            public String getDesp() {
                // The server's message, shown under the title and possibly null.
                return msg;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return iconUrl;
            }

            @Override
            public int getIconDefaultRes() {
                // The fallback drawable is used when iconUrl is null or fails to load.
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public boolean isUsable() {
                return useable;
            }
        }

        /** The entry that opens the page of all banks. */
        public static class EbankListItem implements IPayChooser {
            @Override
            public String getTitle() {
                // A fixed title, since this entry stands for every bank not listed.
                return "其他银行网银";
            }

            @Override
            public String getDesp() {
                return null;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public boolean isUsable() {
                // Always usable, so the all-banks entry is never disabled.
                return true;
            }
        }
    }

    /** The offer to raise the user's pay limit (a face check). */
    public static class PromoteLimitDto implements IPayChooser {
        public String code;
        public String title;
        /**
         * Shown under the title; the offer itself brings no icon or label.
         */
        public String desp;

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDesp() {
            return desp;
        }

        @Override
        public String getLabel() {
            return null;
        }

        @Override
        public String getIconUrl() {
            return null;
        }

        @Override
        public int getIconDefaultRes() {
            return R.drawable.epaysdk_icon_bankdefault;
        }

        @Override
        public boolean isUsable() {
            // Always reported usable, like the all-banks entry.
            return true;
        }
    }

    /** Whether a new card may be added for this payment, and why not. */
    public static class NewBindCardInfo {
        public String msg;
        /**
         * Adding a card is allowed unless the answer turns it off; msg then carries the reason.
         */
        public boolean enable = true;

        public boolean isEnable() {
            return enable;
        }
    }
}
