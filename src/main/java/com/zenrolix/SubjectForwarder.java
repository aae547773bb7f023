/*
 * RxJava consumer that pushes each WccFileScanResult into a ReplaySubject, so later subscribers
 * also receive results forwarded earlier.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.subjects.ReplaySubject;

public final class SubjectForwarder implements Consumer {
   public final ReplaySubject subject;

   public SubjectForwarder(ReplaySubject<WccFileScanResult> subject) {
      this.subject = subject;
   }

   @Override
   public final void accept(Object o) {
      WccFileScanResult it = (WccFileScanResult) o;

      this.subject.onNext(it);
   }
}
