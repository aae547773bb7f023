package com.zenrolix.androidsdk.visitor;

import androidx.annotation.Nullable;

import java.util.Map;

/**
 * Visitor details. Only getExternalId is annotated nullable, yet name, email, phone and note also
 * return null when unset.
 */
public interface VisitorInfo {
    /**
     * Return Visitor's name or null in case it was not set.
     *
     * @return Visitor's name.
     */
    String getName();

    /**
     * Return Visitor's email or null in case it was not set.
     *
     * @return Visitor's email.
     */
    String getEmail();

    /**
     * Return Visitor's phone or null in case it was not set.
     *
     * @return Visitor's phone.
     */
    String getPhone();

    /**
     * Return Visitor's note or null in case it was not set.
     *
     * @return Visitor's note.
     */
    String getNote();

    /**
     * Current Visitor identifier if specified.
     *
     * @return External identifier which might have been used earlier.
     */
    @Nullable
    String getExternalId();

    /**
     * Custom attributes with string keys and values. No nullability is declared for the map.
     */
    Map<String, String> getCustomAttributesMap();

    /**
     * A "pet-name" given to the Visitor in case Name or Email is blank
     *
     * @return pet-name for this Visitor.
     */
    String getGeneratedName();

    @SuppressWarnings({"unused"})
    boolean getBanned();

    @SuppressWarnings({"unused"})
    String getHref();

    @SuppressWarnings({"unused"})
    String getId();
}
