/*
 * Stand-in for the Wear OS complication framework's ProviderInfoRetriever, which no registry
 * serves. No provider service exists here, so every slot asked for is reported with no provider
 * (null), on the main thread.
 */
package android.support.wearable.complications;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class ProviderInfoRetriever {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ProviderInfoRetriever(Context context, Executor executor) {
    }

    public void init() {
    }

    public void release() {
    }

    public void retrieveProviderInfo(OnProviderInfoReceivedCallback callback, ComponentName watchFaceComponent,
            int... watchFaceComplicationIds) {
        for (int id : watchFaceComplicationIds) {
            mainHandler.post(() -> callback.onProviderInfoReceived(id, null));
        }
    }

    public abstract static class OnProviderInfoReceivedCallback {
        public abstract void onProviderInfoReceived(int watchFaceComplicationId, ComplicationProviderInfo info);
    }
}
