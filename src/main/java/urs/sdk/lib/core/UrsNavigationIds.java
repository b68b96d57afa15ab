/*
 * Exposes the login navigation graph's R.xml id under one constant.
 */
package urs.sdk.lib.core;

import com.velronex.yhp.R;

/**
 * The login screens' navigation graph (an XML resource that NavInflater reads).
 */
public final class UrsNavigationIds {
    public static final int urs_nav_graph = R.xml.urs_nav_graph;
}
