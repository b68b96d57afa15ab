/*
 * Provides an IPayChooser that shows only the default bank icon. It returns null for its
 * description, icon URL, label and title, and reports itself unusable.
 */
package com.netease.epay.sdk.pay.flow;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.pay.R;

public abstract class PlaceholderPayChooser implements IPayChooser {
    /**
     * Each call returns a new anonymous instance, so callers must expect null from every text
     * getter.
     */
    public static IPayChooser emptyChooser(){
        return new PlaceholderPayChooser() {
            @Override
            public int getIconDefaultRes() {
                return R.drawable.epaysdk_icon_bankdefault;
            }

            @Override
            public String getDesp() {
                return null;
            }

            @Override
            public String getIconUrl() {
                return null;
            }

            @Override
            public String getLabel() {
                return null;
            }

            @Override
            public String getTitle() {
                return null;
            }

            @Override
            public boolean isUsable() {
                return false;
            }
        };
    }
}
