/*
 * Reports whether the engagement allows text, which EngagementState uses in its transfer check.
 */
package com.zenrolix.androidsdk.engagement;

public interface Capabilities {
    boolean isText();
}
