package app.auth.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.SignInButtonConfig;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class SignInButtonConfigCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Scope[] scopeArr = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        int secondOption = 0;
        int firstOption = 0;
        int version = 0;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    version = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0002':
                    firstOption = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0003':
                    secondOption = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0004':
                    scopeArr = SafeParcelReader.createTypedArray(parcel, field, Scope.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new SignInButtonConfig(version, firstOption, secondOption, scopeArr);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SignInButtonConfig[i];
    }
}
