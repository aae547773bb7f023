/*
 * Message attachment of type FILES that holds the array Gson reads from the "files" key. getFiles
 * exposes that array as the public AttachmentFile type.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.chat.AttachmentFile;
import com.zenrolix.androidsdk.chat.FilesAttachment;
import com.zenrolix.androidsdk.chat.MessageAttachment;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class FilesAttachmentImpl extends MessageAttachmentImpl implements FilesAttachment {

    @SerializedName("files")
    private final AttachmentFileInternal[] files;

    public FilesAttachmentImpl(AttachmentFileInternal[] files) {
        super(MessageAttachment.Type.FILES);
        this.files = files;
    }

    @Override
    public final AttachmentFile[] getFiles() {
        // Returns the stored array itself, not a copy, so callers share it with this object.
        return files;
    }

    @Override
    public final String toString() {
        return "FilesAttachment{" +
                "files=" + Arrays.toString(files) + "'" +
                "type=" + getType() + "'" +
                "} ";
    }
}
