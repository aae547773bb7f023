/*
 * Operator model filled by Gson through the serialized field names, or built directly in tests,
 * exposing id, name, picture and media types. The picture is created lazily from its URL on the
 * first getPicture call and then cached. equals and hashCode go through getPicture, so both sides
 * compare the same derived picture.
 */
package com.zenrolix;

import androidx.annotation.VisibleForTesting;

import com.zenrolix.androidsdk.Engagement;
import com.zenrolix.androidsdk.Operator;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public class OperatorImpl implements Operator {

    /**
     * Gson fills these fields from the JSON keys named in the annotations; a key that is absent
     * leaves its field null.
     */
    @SerializedName("id")
    private final String operatorId;
    @SerializedName("name")
    private final String name;
    @SerializedName("picture_url")
    private final String pictureUrl;
    @SerializedName("picture")
    private Picture picture;
    @SerializedName("available_media_types")
    private final Engagement.MediaType[] availableMediaTypes;

    @VisibleForTesting
    public OperatorImpl(String operatorId, String name, String pictureUrl, Engagement.MediaType[] availableMediaTypes) {
        this.operatorId = operatorId;
        this.name = name;
        this.pictureUrl = pictureUrl;
        this.availableMediaTypes = availableMediaTypes;
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final Picture getPicture() {
        // The picture is built at most once. With no URL it stays null, and a picture that Gson
        // set directly is returned as it is.
        if (picture == null && pictureUrl != null) {
            picture = new Picture(pictureUrl);
        }
        return picture;
    }

    @Override
    public Engagement.MediaType[] getAvailableMedia() {
        return availableMediaTypes;
    }

    @Override
    public final String getId() {
        return operatorId;
    }

    /**
     * Reads the field rather than getPicture, so no picture is created here. If a picture exists,
     * its own URL Optional is returned; otherwise the raw pictureUrl is wrapped.
     */
    public final Optional<String> getPictureUrlOptional() {
        return Optional.ofNullable(picture)
                .map(Picture::getURL)
                .orElse(Optional.ofNullable(pictureUrl));
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OperatorImpl)) return false;
        OperatorImpl operator = (OperatorImpl) o;
        // operatorId and name are dereferenced directly, so a null id or name on this object
        // throws NullPointerException. The media arrays are compared element by element.
        return operatorId.equals(operator.operatorId) &&
                name.equals(operator.name) &&
                Objects.equals(getPicture(), operator.getPicture()) &&
                Arrays.equals(availableMediaTypes, operator.availableMediaTypes);
    }

    @Override
    public final int hashCode() {
        // getPicture may create and cache the picture as a side effect. The array hash is
        // content-based, so equal operators hash equally.
        int result = Objects.hash(operatorId, name, getPicture());
        result = 31 * result + Arrays.hashCode(availableMediaTypes);
        return result;
    }

    @Override
    public final String toString() {
        // Fields are read directly, so the picture shows as null until getPicture has run.
        return "Operator{" +
                "id='" + operatorId + '\'' +
                ", name='" + name + '\'' +
                ", pictureUrl='" + pictureUrl + '\'' +
                ", picture=" + picture +
                ", availableMedia=" + Arrays.toString(availableMediaTypes) +
                '}';
    }

}
