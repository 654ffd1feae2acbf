/*
 * Looks up the device's Google Play Services advertising ID and limit-ad-tracking flag, then hands
 * both to onResult as (id, flag). It is a coroutine body: create and invoke each build a fresh
 * instance bound to the given continuation. invokeSuspend does the blocking lookup with no
 * suspension point, so it runs to completion in one call. When the lookup fails with one of the
 * three caught exceptions, the callback still receives the defaults, "unknown" and false.
 */
package ad.identifier;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

@DebugMetadata(c = "pub.fury.uuid.AdIdHelper$getAdId$1", f = "AdIdHelper.kt", m = "invokeSuspend")
public final class AdIdFetchAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final Function2 onResult;
    public AdIdFetchAction(Context context, Function2 onResult, Continuation continuation) {
        super(2, continuation);
        this.context = context;
        this.onResult = onResult;
    }
    @Override
    public final Continuation<Unit> create(Object obj, Continuation<?> continuation) {
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return (Continuation) new AdIdFetchAction(this.context, this.onResult, continuation);
    }
    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Intrinsics.checkNotNullParameter(continuation, "completion");
        return new AdIdFetchAction(this.context, this.onResult, continuation).invokeSuspend(Unit.INSTANCE);
    }
    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // These defaults are reported whenever the lookup fails or yields no ID. A null ID keeps
        // "unknown" while the flag is still read.
        String adId = "unknown";
        boolean limitAdTracking = false;
        try {
            // Any other exception thrown by the lookup propagates out of invokeSuspend, and
            // onResult is then not called.
            AdvertisingIdClient.Info advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(this.context);
            String id = advertisingIdInfo.getId();
            if (id != null) {
                adId = id;
            }
            limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
            this.onResult.invoke(adId, limitAdTracking);
        } catch (IOException e) {
            Log.d("AdId", "Google Play Services Not Available Exception", e);
            this.onResult.invoke(adId, limitAdTracking);
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.d("AdId", "Google Play Services Not Available Exception", e);
            this.onResult.invoke(adId, limitAdTracking);
        } catch (GooglePlayServicesRepairableException e) {
            Log.d("AdId", "Google Play Services Repairable Exception", e);
            this.onResult.invoke(adId, limitAdTracking);
        }
        return Unit.INSTANCE;
    }
}
