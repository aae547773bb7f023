/*
 * Holds whether operators and visitors may send files. Gson fills the two flags from the JSON keys
 * "operator" and "visitor", or the constructor sets them directly, and there are no setters.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.site.SiteInfo;
import com.google.gson.annotations.SerializedName;

public class AllowedFileSendersImpl implements SiteInfo.AllowedFileSenders {

    @SerializedName("operator")
    private boolean operatorAllowed;

    @SerializedName("visitor")
    private boolean visitorAllowed;

    public AllowedFileSendersImpl(boolean operatorAllowed, boolean visitorAllowed) {
        this.operatorAllowed = operatorAllowed;
        this.visitorAllowed = visitorAllowed;
    }

    @Override
    public final boolean isOperatorAllowed() {
        return operatorAllowed;
    }

    @Override
    public final boolean isVisitorAllowed() {
        return visitorAllowed;
    }

    @Override
    public final String toString() {
        // For example, flags true and false print as AllowedFileSenders{operatorAllowed=true,
        // visitorAllowed=false}.
        return "AllowedFileSenders{" +
                "operatorAllowed=" + operatorAllowed +
                ", visitorAllowed=" + visitorAllowed +
                '}';
    }
}
