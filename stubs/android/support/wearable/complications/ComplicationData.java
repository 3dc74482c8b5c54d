/*
 * Stand-in for the Wear OS complication framework's ComplicationData, which no registry serves:
 * only the members that this project calls. It has no time window, so it is always active.
 */
package android.support.wearable.complications;

import android.app.PendingIntent;

public class ComplicationData {
    public static final int TYPE_NOT_CONFIGURED = 1;
    public static final int TYPE_EMPTY = 2;
    public static final int TYPE_SHORT_TEXT = 3;
    public static final int TYPE_RANGED_VALUE = 5;
    public static final int TYPE_ICON = 6;
    public static final int TYPE_SMALL_IMAGE = 7;
    public static final int TYPE_NO_DATA = 10;

    private final int type;
    private final PendingIntent tapAction;

    private ComplicationData(Builder builder) {
        type = builder.type;
        tapAction = builder.tapAction;
    }

    public int getType() {
        return type;
    }

    public PendingIntent getTapAction() {
        return tapAction;
    }

    public boolean isActive(long currentTimeMillis) {
        return true;
    }

    public static final class Builder {
        private final int type;
        private PendingIntent tapAction;

        public Builder(int type) {
            this.type = type;
        }

        public Builder setTapAction(PendingIntent tapAction) {
            this.tapAction = tapAction;
            return this;
        }

        public ComplicationData build() {
            return new ComplicationData(this);
        }
    }
}
