/*
 * RxJava predicate that passes only the exact, case-sensitive state string "disconnected".
 */
package com.zenrolix

import io.reactivex.rxjava3.functions.Predicate

object DisconnectedPredicate : Predicate<String> {
	override fun test(state: String): Boolean {
		return state == "disconnected"
	}
}
