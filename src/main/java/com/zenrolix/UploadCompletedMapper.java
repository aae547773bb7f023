/*
 * Turns the file id of a completed upload into an EngagementFileWrapper and logs the completion at
 * INFO level.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

public final class UploadCompletedMapper implements Function {
      public final FileUploader uploader;

      public UploadCompletedMapper(FileUploader uploader) {
        this.uploader = uploader;
      }

      public final FileUploader.EngagementFileWrapper onUploadCompleted(String fileId) {
         Logger.instance.log(LogLevel.INFO, ClassNames.getClassTag(uploader), "WCC upload completed (scan CLEAN) file_id=" + fileId, null);
         // Gives the file an empty scan-result Observable, which completes at once with no items,
         // so no scan results follow for it.
         EngagementFileImpl file = new EngagementFileImpl(fileId, false);
         file.initScanResults(Observable.empty());
         return new FileUploader.EngagementFileWrapper(file);
      }

      @Override
      public final Object apply(Object fileId) {
         return this.onUploadCompleted((String)fileId);
      }
   }
