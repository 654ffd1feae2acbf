/*
 * Callback taking an (id, flag) pair in the order AdIdFetchAction reports it. It caches the pair
 * as an AdIdResponse in AdIdCache.cached and resumes the waiting continuation with it.
 */
package ad.identifier;

import kotlinx.coroutines.CancellableContinuation;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AdIdResultHandler extends Lambda implements Function2 {
    public final CancellableContinuation scope;
    public AdIdResultHandler(CancellableContinuation scope) {
        super(2);
        this.scope = scope;
    }
    @Override
    public Object invoke(Object obj, Object obj2) {
        String adId = (String) obj;
        boolean doNotTrack = ((Boolean) obj2);
        Intrinsics.checkNotNullParameter(adId, "id");
        AdIdResponse response = AdIdCache.cached = new AdIdResponse(adId, doNotTrack);
        // A CancellableContinuation may be resumed only once, so this handler must be invoked at
        // most once.
        this.scope.resumeWith(response);
        return Unit.INSTANCE;
    }
}
