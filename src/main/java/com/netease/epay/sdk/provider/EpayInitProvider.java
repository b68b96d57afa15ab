/*
 * Records the process start time and the application context in static fields when Android creates
 * the provider, which happens before the application's own onCreate. Other SDK code reads both
 * through the static getters; before onCreate they are 0 and null. The data methods serve nothing:
 * queries and inserts give null, and deletes and updates report 0 rows.
 */
package com.netease.epay.sdk.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Created with the app's process, before any Activity: keeps the application context for the
 * SDK's storage and the time the process started. It serves no data.
 */
public class EpayInitProvider extends ContentProvider {
    private static long coldTimeStamp;
    private static Context appContext;

    @Override
    public boolean onCreate() {
        coldTimeStamp = System.currentTimeMillis();
        // The application context outlives any activity, so keeping it in a static field holds
        // nothing shorter-lived.
        appContext = getContext().getApplicationContext();
        // Returning true reports that the provider loaded.
        return true;
    }

    public static long getColdTimeStamp() {
        return coldTimeStamp;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No data is served; every data method answers empty.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
