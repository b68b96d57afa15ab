/*
 * Holds the server's list of allowed verifications for a business. validate is true only when that
 * list has at least one entry. PreCheck is Parcelable so it can travel in an Intent or Bundle, and
 * only checkType is written to and read from the parcel.
 */
package com.netease.epay.sdk.rephone.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** The ways the server allows to verify the user before a business (query_biz_precheck_list). */
public class QueryBizPrecheck {
    public ArrayList<PreCheck> preCheckList;

    public boolean validate() {
        // A null list and an empty list both fail, so callers treat either as no allowed
        // verification.
        return preCheckList != null && !preCheckList.isEmpty();
    }

    public static class PreCheck implements Parcelable {
        /** "SHORT_PAY_PASSWORD&MOBILE_SMS", "PAY_PASSWORD&MOBILE_SMS" or "FACE_RECOGNITION". */
        public String checkType;

        public PreCheck() {
        }

        protected PreCheck(Parcel in) {
            // Reads the one string that writeToParcel writes, in the same order; a new field must
            // be added to both methods in matching order.
            checkType = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(checkType);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so no content flags are set.
            return 0;
        }

        public static final Creator<PreCheck> CREATOR = new Creator<PreCheck>() {
            @Override
            public PreCheck createFromParcel(Parcel in) {
                return new PreCheck(in);
            }

            @Override
            public PreCheck[] newArray(int size) {
                return new PreCheck[size];
            }
        };
    }
}
