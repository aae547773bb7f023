/*
 * A message attachment variant that exposes its attached files as an array.
 */
package com.zenrolix.androidsdk.chat;

public interface FilesAttachment extends MessageAttachment {

  AttachmentFile[] getFiles();
}
