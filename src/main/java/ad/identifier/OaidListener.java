/*
 * Receives the identifier SDK's supplier in onSupport and forwards it to the callback wrapped in
 * ApiResult.Success.
 */
package ad.identifier;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import kotlin.jvm.functions.Function1;

import app.config.AppConfig;
import pub.fury.lib.meta.ApiResult;

public final class OaidListener implements IIdentifierListener{
    public final Function1 callback;
    public OaidListener(Context app, Function1 callbackListener){
        callback = callbackListener;
    }

    @Override public void onSupport(IdSupplier supplier){
        // A null supplier or a null callback ends here with only a warning, logged when
        // AppConfig.debugOaid is on. The callback is then never told of the outcome.
        if(supplier == null) {
            if(AppConfig.debugOaid)Log.w("OAID", "onSupport: supplier is null");
        }else if(callback==null){
            if(AppConfig.debugOaid)Log.w("OAID", "onSupport: callbackListener is null");
        }else{
            callback.invoke(new ApiResult.Success<>(supplier));
        }
    }
}
