/*
 * Writes each emitted token string into the shared state's first reference. Later readers of that
 * reference see the newest token.
 */
package com.zenrolix;

import io.reactivex.rxjava3.functions.Consumer;

public final class TokenSetter implements Consumer<String> {

    public final ClientMetadata.AtomicState tokenRef;

    public TokenSetter(ClientMetadata.AtomicState tokenRef) {
        this.tokenRef = tokenRef;
    }

    @Override
    public void accept(String token) {
        tokenRef.firstRef.set(token);
    }
}
