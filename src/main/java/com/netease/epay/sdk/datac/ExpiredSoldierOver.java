package com.netease.epay.sdk.datac;

/** The error report of the older report format, which the credit pay pages still send. */
public class ExpiredSoldierOver extends SoldierOver {
}
