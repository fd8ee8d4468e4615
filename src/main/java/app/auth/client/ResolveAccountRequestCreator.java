package app.auth.client;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.internal.ResolveAccountRequest;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class ResolveAccountRequestCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Account account = null;
        GoogleSignInAccount googleSignInAccount = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int version = 0;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    version = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0002':
                    account = SafeParcelReader.createParcelable(parcel, field, Account.CREATOR);
                    break;
                case '\u0003':
                    i = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0004':
                    googleSignInAccount = SafeParcelReader.createParcelable(parcel, field, GoogleSignInAccount.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new ResolveAccountRequest(version, account, i, googleSignInAccount);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ResolveAccountRequest[i];
    }
}
