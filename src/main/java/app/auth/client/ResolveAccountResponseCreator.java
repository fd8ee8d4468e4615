package app.auth.client;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.internal.ResolveAccountResponse;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class ResolveAccountResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ConnectionResult connectionResult = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        boolean secondFlag = false;
        boolean firstFlag = false;
        IBinder iBinder = null;
        int i = 0;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    i = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0002':
                    iBinder = SafeParcelReader.readIBinder(parcel, field);
                    break;
                case '\u0003':
                    connectionResult = SafeParcelReader.createParcelable(parcel, field, ConnectionResult.CREATOR);
                    break;
                case '\u0004':
                    firstFlag = SafeParcelReader.readBoolean(parcel, field);
                    break;
                case '\u0005':
                    secondFlag = SafeParcelReader.readBoolean(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new ResolveAccountResponse(i, iBinder, connectionResult, firstFlag, secondFlag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResolveAccountResponse[i];
    }
}
