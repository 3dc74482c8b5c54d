/*
 * Stand-in for the Wear OS complication framework's provider chooser, which no registry serves.
 * No complication provider is installed here, so the chooser closes at once with nothing chosen
 * (RESULT_CANCELED).
 */
package android.support.wearable.complications;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class ComplicationHelperActivity extends Activity {
    public static Intent createProviderChooserHelperIntent(Context context, ComponentName watchFace,
            int watchFaceComplicationId, int... supportedTypes) {
        return new Intent(context, ComplicationHelperActivity.class)
                .putExtra("watchFace", watchFace)
                .putExtra("complicationId", watchFaceComplicationId)
                .putExtra("supportedTypes", supportedTypes);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
