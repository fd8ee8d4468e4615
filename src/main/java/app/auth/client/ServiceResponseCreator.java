package app.auth.client;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.zzb;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class ServiceResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Feature[] featureArr = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        Bundle bundle = null;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    bundle = SafeParcelReader.createBundle(parcel, field);
                    break;
                case '\u0002':
                    featureArr = SafeParcelReader.createTypedArray(parcel, field, Feature.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new zzb(bundle, featureArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzb[i];
    }
}
