package com.zenrolix.androidsdk.visitor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenrolix.VisitorInfoUpdate;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Describes a visitor update, built through Builder.
 */
public interface VisitorInfoUpdateRequest {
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
     * Return Visitor's external identifier or null in case it was not set.
     *
     * @return Visitor's external identifier.
     */
    @Nullable
    String getExternalId();

    /**
     * Defines method for updating note - append or replace, so old value is being appended with a new one or it is
     * replaced.
     */
    enum NoteUpdateMethod {
        @SerializedName("replace")
        REPLACE,
        @SerializedName("append")
        APPEND
    }

    /**
     * Defines method for updating custom attributes - merge or replace, so old key/value map is being merged with a new one or it is
     * replaced.
     * In case this field is not sent, merge is acting as default value.
     */
    enum CustomAttributesUpdateMethod {
        @SerializedName("replace")
        REPLACE,
        @SerializedName("merge")
        MERGE
    }

    /**
     * Defines the method used to update the notes parameter for visitors.
     * In case this field is not set, it defaults to APPEND.
     *
     * @see NoteUpdateMethod
     */
    NoteUpdateMethod getNoteUpdateMethod();

    /**
     * Defines the method used to update the customAttributes parameter for visitors.
     * In case this field is not set, it defaults to MERGE.
     *
     * @see CustomAttributesUpdateMethod
     */
    CustomAttributesUpdateMethod getCustomAttrsUpdateMethod();

    Map<String, String> getCustomAttributesMap();

    class Builder {

        public String name = null;
        public String email = null;
        public String phone = null;
        public String note = null;
        public String externalId = null;
        /**
         * Raw Map that build may write into, so the instance given to setCustomAttributes must be
         * mutable.
         */
        public Map customAttributes;

        /**
         * Defaults match the interface docs: notes append and custom attributes merge unless set
         * otherwise.
         */
        public NoteUpdateMethod noteUpdateMethod = NoteUpdateMethod.APPEND;

        public CustomAttributesUpdateMethod customAttrsUpdateMethod = CustomAttributesUpdateMethod.MERGE;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setNote(String note) {
            this.note = note;
            return this;
        }

        /**
         * Sets new external identifier. Note that it should be an identifier that can be used
         * to uniquely identify the current Visitor globally (enterprise-wise). If visitor ID is unknown, set empty or
         * null value.
         *
         * @param externalId represents the external identifier associated with a visitor. You can set this identifier
         *                   on a visitor to facilitate visitor data matching with another platform. Set a
         *                   blank or null value to remove the current external ID.
         * @return builder instance
         */
        @NonNull
        public Builder setExternalId(@Nullable String externalId) {
            this.externalId = externalId;
            return this;
        }

        /**
         * The map is stored, not copied, so build adds external_id to the caller's own map.
         */
        public Builder setCustomAttributes(Map<String, String> customAttributes) {
            this.customAttributes = customAttributes;
            return this;
        }

        /**
         * Passing null stores null and replaces the APPEND default.
         */
        public Builder setNoteUpdateMethod(NoteUpdateMethod noteUpdateMethod) {
            this.noteUpdateMethod = noteUpdateMethod;
            return this;
        }

        public Builder setCustomAttrsUpdateMethod(CustomAttributesUpdateMethod customAttrsUpdateMethod) {
            this.customAttrsUpdateMethod = customAttrsUpdateMethod;
            return this;
        }

        public VisitorInfoUpdateRequest build() {
            // The external id is not passed to VisitorInfoUpdate directly. It travels only inside
            // the custom attributes under external_id. Any non-null value, blank included, is put,
            // and null leaves the map untouched.
            if (externalId != null) {
                // A map is created only when none was set, so an external id alone still produces
                // attributes.
                if (customAttributes == null) {
                    customAttributes = new HashMap<>();
                }
                // Overwrites any external_id key the caller already put in the map. An immutable
                // map throws UnsupportedOperationException here.
                customAttributes.put("external_id", externalId);
            }
            return new VisitorInfoUpdate(
                    name, email, phone, note,
                    noteUpdateMethod, customAttributes, customAttrsUpdateMethod);
        }
    }
}
