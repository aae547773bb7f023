/*
 * Immutable request that carries visitor fields to update, serialized by Gson under the
 * SerializedName keys, along with how the note and the custom attributes are to be applied. Any
 * field may be null, and the getters return stored values as they are. The external id is not a
 * field of its own but is read out of the custom attributes. Equality and hashing cover all seven
 * fields.
 */
package com.zenrolix;

import androidx.annotation.Nullable;

import com.zenrolix.androidsdk.visitor.VisitorInfoUpdateRequest;
import com.google.gson.annotations.SerializedName;

import java.util.Map;
import java.util.Objects;

public class VisitorInfoUpdate implements VisitorInfoUpdateRequest {

    @SerializedName("name")
    private final String name;
    @SerializedName("email")
    private final String email;
    @SerializedName("phone")
    private final String phone;
    @SerializedName("note")
    private final String note;
    /**
     * Stored as passed in, without a copy, so later changes to the caller's map show through here
     * and in getCustomAttributesMap.
     */
    @SerializedName("custom_attributes")
    private final Map<String, String> customAttributes;
    @SerializedName("note_update_method")
    private final NoteUpdateMethod noteUpdateMethod;
    @SerializedName("custom_attributes_update_method")
    private final CustomAttributesUpdateMethod customAttributesUpdateMethod;

    /**
     * Parameters come in a different order from the fields: noteUpdateMethod comes before the
     * attributes map, and the custom attributes update method comes last.
     */
    public VisitorInfoUpdate(String name, String email, String phone, String note, NoteUpdateMethod noteUpdateMethod, Map<String, String> attributes, CustomAttributesUpdateMethod customAttributesUpdateMethod) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.note = note;
        this.noteUpdateMethod = noteUpdateMethod;
        this.customAttributesUpdateMethod = customAttributesUpdateMethod;
        this.customAttributes = attributes;
    }

    @Override
    @Nullable
    public final String getName() {
        return name;
    }

    @Override
    @Nullable
    public final String getEmail() {
        return email;
    }

    @Override
    @Nullable
    public final String getPhone() {
        return phone;
    }

    @Override
    @Nullable
    public final String getNote() {
        return this.note;
    }

    @Override
    @Nullable
    public final String getExternalId() {
        // Looks up the key external_id in the custom attributes. A null map or a missing key gives
        // null. With attributes {external_id=42}, it returns 42.
        Map<String, String> attributes = this.customAttributes;
        if (attributes != null) {
            return (String) attributes.get("external_id");
        }
        return null;
    }

    @Override
    @Nullable
    public final NoteUpdateMethod getNoteUpdateMethod() {
        return this.noteUpdateMethod;
    }

    @Override
    @Nullable
    public final CustomAttributesUpdateMethod getCustomAttrsUpdateMethod() {
        return this.customAttributesUpdateMethod;
    }

    @Override
    public final Map<String, String> getCustomAttributesMap() {
        return this.customAttributes;
    }

    @Override
    public final boolean equals(Object other) {
      if (this == other) return true;
      // The getClass comparison means a subclass instance never equals a VisitorInfoUpdate, even
      // when all fields match.
      if (other == null || getClass() != other.getClass()) return false;

      VisitorInfoUpdate that = (VisitorInfoUpdate) other;

      if (!Objects.equals(name, that.name)) return false;
      if (!Objects.equals(email, that.email)) return false;
      if (!Objects.equals(phone, that.phone)) return false;
      if (!Objects.equals(note, that.note)) return false;

      if (!Objects.equals(noteUpdateMethod, that.noteUpdateMethod)) return false;
      if (!Objects.equals(customAttributesUpdateMethod, that.customAttributesUpdateMethod)) return false;
      if (!Objects.equals(customAttributes, that.customAttributes)) return false;

      return true;
    }

    @Override
    public final int hashCode() {
        // Hashes the same seven fields that equals compares, so equal requests share a hash code.
        return Objects.hash(name, email, phone, note, noteUpdateMethod, customAttributesUpdateMethod, customAttributes);
    }
}
