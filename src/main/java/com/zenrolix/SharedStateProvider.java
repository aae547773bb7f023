/*
 * Builds one shared, replayed stream of connection handlers. Each network state change that passes
 * the connected filter restarts the subscription to the visitor stream, and each visitor starts a
 * fetch of a new handler. Each new handler causes the previous handler's client to disconnect. The
 * stream connects at once, and late subscribers get the latest handler.
 */
package com.zenrolix;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import org.jetbrains.annotations.NotNull;

public final class SharedStateProvider {
   public final EventMarker apiConfig;
   public final VisitorChatController tokenStore;
   public final com.zenrolix.androidsdk.internal.AppDependencies stateHolder;
   public final PhoenixClientFactory dataSource;

   @NotNull
   public final Observable sharedStateStream() {
      // Each call builds and connects its own chain, with its own fetches and its own disconnects.
      Observable state = this.stateHolder.networkTracker.getState();
      // Each new shared state replaces the previous one, whose connection is closed. A failed
      // fetch is logged and skipped, so later visitors and reconnects still fetch states.
      Observable sharedStates = state.distinctUntilChanged(ConnectivityMapper.INSTANCE).filter(NetworkConnectedPredicate.instance).switchMap(connected -> this.tokenStore.getVisitorObservable()).switchMapMaybe(visitor -> ((Single) new RxSingleMapper(this).apply(visitor)).toMaybe().doOnError(t -> Logger.instance.e(this, "Connection adapter fetch failed", (Throwable) t)).onErrorComplete()).scan((previous, future) -> disconnectPrevious((EmitterRequestHandler) previous, (EmitterRequestHandler) future)).doOnNext(ConnectConsumer.instance).replay(1).autoConnect(0);
      return sharedStates;
   }

   public final EmitterRequestHandler disconnectPrevious(EmitterRequestHandler previous, EmitterRequestHandler future) {
      // scan passes the first handler through untouched; from the second handler on, this
      // disconnects the earlier handler's client before the new handler is emitted.
      previous.client.disconnect();
      return future;
   }

   public SharedStateProvider(@NotNull EventMarker apiConfig, @NotNull VisitorChatController tokenStore, @NotNull com.zenrolix.androidsdk.internal.AppDependencies stateHolder, @NotNull PhoenixClientFactory dataSource) {
      this.apiConfig = apiConfig;
      this.tokenStore = tokenStore;
      this.stateHolder = stateHolder;
      this.dataSource = dataSource;
   }
}
