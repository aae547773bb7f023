/*
 * Chooses the file upload path from a boolean flag emitted upstream. When true it logs, runs the
 * stored engagement, flat-maps the result through PairRequestMapper with the content source and
 * maps the output through OptionalFileWrapper. When false it logs and returns a Single that runs
 * the onDisabled callback and emits an empty Optional.
 */
package com.zenrolix;

import com.zenrolix.androidsdk.LogLevel;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import java.util.Optional;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FileUploadGate implements Function {
    public final EngagementBase wcc;
    public final ContentSource contentSource;
    public final Function0 onDisabled;

    public FileUploadGate(EngagementBase wcc, ContentSource contentSource, Function0<Unit> onDisabled) {
        this.wcc = wcc;
        this.contentSource = contentSource;
        this.onDisabled = onDisabled;
    }

    public static final Optional notifyDisabled(Function0 function) {
        function.invoke();
        return Optional.empty();
    }

    public final Single uploadFiles(boolean isEnabled) {
        if (isEnabled) {
            Logger.INSTANCE.log(LogLevel.INFO, "Glia:Engagement", "File upload: WCC files enabled", null);
            return wcc.execute()
                    .flatMap(new PairRequestMapper(wcc, contentSource))
                    .map(OptionalFileWrapper.instance);
        } else {
            Logger.INSTANCE.log(LogLevel.INFO, "Glia:Engagement", "File upload: WCC files disabled", null);
            Function0 onDisabled = this.onDisabled;
            // fromCallable defers onDisabled until subscription, so the callback runs once per
            // subscriber and not at the moment apply is called.
            return Single.fromCallable(() -> notifyDisabled(onDisabled));
        }
    }

    @Override
    public final Object apply(Object isEnabled) {
        return uploadFiles((Boolean) isEnabled);
    }
}
