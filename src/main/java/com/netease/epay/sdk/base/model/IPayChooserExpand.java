/*
 * A single method kept apart from IPayChooser, so only some pay methods implement it.
 */
package com.netease.epay.sdk.base.model;

/** A pay method that decides itself whether its description shows. */
public interface IPayChooserExpand {
    boolean showDesc();
}
