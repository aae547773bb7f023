/*
 * For one fixed scan id, turns each visitor into a fetchScanResults call that uses the visitor's
 * access token data. This lets it follow a visitor lookup in a flatMap.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

public final class ScanResultMapper implements Function<VisitorInternal, Single<ScanResultResponse>> {

    public final EngagementController core;
    public final String scanId;

    public ScanResultMapper(EngagementController core, String scanId) {
        this.core = core;
        this.scanId = scanId;
    }

    @Override
    public Single<ScanResultResponse> apply(VisitorInternal visitor) {
        return core.api.fetchScanResults(
            visitor.getAccessTokenData(),
            scanId
        );
    }
}
