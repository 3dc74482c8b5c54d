/*
 * Stand-in for the Wear OS complication framework's ComplicationProviderInfo, which no registry
 * serves: a provider's name and icon, as a provider chooser returns them.
 */
package android.support.wearable.complications;

import android.graphics.drawable.Icon;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Unlike the Wear support library's class, this one keeps no app name or complication type, so
 * only the name and icon are parcelled.
 */
public class ComplicationProviderInfo implements Parcelable {
    private final String providerName;
    private final Icon providerIcon;

    public ComplicationProviderInfo(String providerName, Icon providerIcon) {
        this.providerName = providerName;
        this.providerIcon = providerIcon;
    }

    public Icon getProviderIcon() {
        return providerIcon;
    }

    @Override
    public String toString() {
        return "ComplicationProviderInfo{providerName=" + providerName + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerName);
        dest.writeTypedObject(providerIcon, flags);
    }

    public static final Creator<ComplicationProviderInfo> CREATOR = new Creator<ComplicationProviderInfo>() {
        @Override
        public ComplicationProviderInfo createFromParcel(Parcel source) {
            return new ComplicationProviderInfo(source.readString(), source.readTypedObject(Icon.CREATOR));
        }

        @Override
        public ComplicationProviderInfo[] newArray(int size) {
            return new ComplicationProviderInfo[size];
        }
    };
}
