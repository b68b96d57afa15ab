/*
 * Extends the base add-card data with a payment schema id and an Amount block. Amount's four
 * amount strings and its promotion flag can be passed through an Android Parcel.
 */
package com.netease.epay.sdk.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.epay.sdk.base.model.AddCardInfo;

public class AddCardInfoPay extends AddCardInfo {
    public String paySchemaId;
    public Amount amount;

    public static class Amount implements Parcelable {
        public String deductionAmount;
        public String orderAmount;
        public String payOrderAmount;
        public String prepayAmount;
        public boolean hasRandomPromotion;
        // precardInfo and deductionDetail are not written to the parcel
        public PrepayInfo precardInfo;
        public Deduction deductionDetail;


        public Amount() {
        }


        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The write order must match the read order in the Parcel constructor. The boolean is
         * written as the int 1 or 0.
         */
        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(this.deductionAmount);
            parcel.writeString(this.orderAmount);
            parcel.writeString(this.payOrderAmount);
            parcel.writeString(this.prepayAmount);
            parcel.writeInt(this.hasRandomPromotion ? 1 : 0);
        }

        /**
         * Android uses this to rebuild Amount objects from a Parcel. newArray returns an array of
         * nulls of the requested size.
         */
        public static final Creator<Amount> CREATOR = new Creator<Amount>() {
            @Override
            public Amount createFromParcel(Parcel in) {
                return new Amount(in);
            }

            @Override
            public Amount[] newArray(int size) {
                return new Amount[size];
            }
        };

        /**
         * Reads fields in the same order writeToParcel wrote them. Any int other than 1 reads back
         * as false, and precardInfo and deductionDetail stay null after reading.
         */
        protected Amount(Parcel in) {
            this.deductionAmount = in.readString();
            this.orderAmount = in.readString();
            this.payOrderAmount = in.readString();
            this.prepayAmount = in.readString();
            this.hasRandomPromotion = in.readInt() == 1;
        }
    }

    public static class PrepayInfo {
        public String deductionAmount;
    }
}
