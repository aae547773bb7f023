/*
 * Holds a visitor's profile: name, email, phone, note, a map of custom attributes, plus
 * generatedName, banned, href and id. Gson's SerializedName annotations bind every field to a JSON
 * key, while the public constructor sets just the first five. The external id has no field of its
 * own; getExternalId reads it from the custom attribute map, and toString prints it through that
 * getter.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.visitor.VisitorInfo;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

public class VisitorInfoImpl implements VisitorInfo {
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("phone")
    private String phone;
    @SerializedName("note")
    private String note;
    @SerializedName("custom_attributes")
    private Map<String, String> customAttributes;
    @SerializedName("generated_name")
    private String generatedName;
    @SerializedName("banned")
    private boolean banned;
    @SerializedName("href")
    private String href;
    @SerializedName("id")
    private String id;

    /**
     * Leaves generatedName, href and id null and banned false; the SerializedName keys let Gson
     * fill them from JSON.
     */
    @VisibleForTesting
    public VisitorInfoImpl(String name, String email, String phone, String note, Map<String, String> customAttributes) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.note = note;
        this.customAttributes = customAttributes;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getEmail() {
        return email;
    }

    @Override
    public final String getPhone() {
        return phone;
    }

    @Override
    public final String getNote() {
        return note;
    }

    @Override
    public final String getExternalId() {
        // Reads the "external_id" entry, so a map with external_id mapped to "42" gives "42"; a
        // missing map or a missing key gives null.
        if (customAttributes != null) {
            return customAttributes.get("external_id");
        }

        return null;
    }

    @Override
    public final Map getCustomAttributesMap() {
        // Returns the stored map itself, not a copy, so changes made through it show up in this
        // object.
        return customAttributes;
    }

    @Override
    public final String getGeneratedName() {
        return generatedName;
    }

    @Override
    public final boolean getBanned() {
        return banned;
    }

    @Override
    public final String getHref() {
        return href;
    }

    @Override
    public final String getId() {
        return id;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        // An exact class match is required, so instances of a subclass never compare equal.
        if (o == null || getClass() != o.getClass())
            return false;
        VisitorInfoImpl that = (VisitorInfoImpl) o;
        // Objects.equals treats two null fields as equal, so visitors whose unset fields are null
        // can still match.
        return Objects.equals(name, that.name) &&
                Objects.equals(email, that.email) &&
                Objects.equals(phone, that.phone) &&
                Objects.equals(note, that.note) &&
                Objects.equals(customAttributes, that.customAttributes) &&
                Objects.equals(generatedName, that.generatedName) &&
                Objects.equals(banned, that.banned) &&
                Objects.equals(href, that.href) &&
                Objects.equals(id, that.id);
    }

    @Override
    public final int hashCode() {
        // Hashes the nine fields that equals compares plus one constant null slot, which adds the
        // same amount to every hash and so keeps equal visitors hashing alike.
        return Objects.hash(name, email, phone, note, customAttributes, generatedName, banned, null, href, id);
    }

    @Override
    public final String toString() {
        // Prints every field, and the external id taken from the custom attribute map.
        return "VisitorInfo{" +
                "name='" + name + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", note='" + note + '\'' +
                ", externalId='" + getExternalId() + '\'' +
                ", customAttributes=" + customAttributes +
                ", generatedName='" + generatedName + '\'' +
                ", banned=" + banned +
                ", href='" + href + '\'' +
                ", id='" + id + '\'' +
                '}';
    }
}
