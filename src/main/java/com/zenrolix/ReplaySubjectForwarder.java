/*
 * RxJava consumer that pushes each LocaleDictionary into the stored ReplaySubject, which replays
 * its buffered items to subscribers that arrive later.
 */
package com.zenrolix;

public final class ReplaySubjectForwarder implements io.reactivex.rxjava3.functions.Consumer {
	public final io.reactivex.rxjava3.subjects.ReplaySubject subject;

	public ReplaySubjectForwarder(io.reactivex.rxjava3.subjects.ReplaySubject<LocaleDictionary> subject) {
		this.subject = subject;
	}

	@Override
	public final void accept(Object obj) {
		LocaleDictionary dictionary = (LocaleDictionary) obj;
		subject.onNext(dictionary);
	}
}
