package app.auth.client;

import android.accounts.Account;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.GetServiceRequest;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class GetServiceRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Feature[] moreFeatures = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        Scope[] scopeArr = null;
        Bundle bundle = null;
        Account account = null;
        Feature[] features = null;
        IBinder iBinder = null;
        String text = null;
        int thirdInt = 0;
        int secondInt = 0;
        int version = 0;
        boolean flag = false;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    version = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0002':
                    secondInt = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0003':
                    thirdInt = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0004':
                    text = SafeParcelReader.createString(parcel, field);
                    break;
                case '\u0005':
                    iBinder = SafeParcelReader.readIBinder(parcel, field);
                    break;
                case '\u0006':
                    scopeArr = SafeParcelReader.createTypedArray(parcel, field, Scope.CREATOR);
                    break;
                case '\u0007':
                    bundle = SafeParcelReader.createBundle(parcel, field);
                    break;
                case '\b':
                    account = SafeParcelReader.createParcelable(parcel, field, Account.CREATOR);
                    break;
                case '\n':
                    features = SafeParcelReader.createTypedArray(parcel, field, Feature.CREATOR);
                    break;
                case '\u000b':
                    moreFeatures = SafeParcelReader.createTypedArray(parcel, field, Feature.CREATOR);
                    break;
                case '\f':
                    flag = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new GetServiceRequest(version, secondInt, thirdInt, text, iBinder, scopeArr, bundle, account, features, moreFeatures, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new GetServiceRequest[i];
    }
}
