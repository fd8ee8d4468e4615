package app.data.parcel;

import android.database.CursorWindow;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.data.DataHolder;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class DataHolderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Bundle bundle = null;
        CursorWindow[] windows = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        String[] columns = null;
        int code = 0;
        int version = 0;
        while (parcel.dataPosition() < headerStart) {
            int readFieldId = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) readFieldId) {
                case '\u0001':
                    columns = SafeParcelReader.createStringArray(parcel, readFieldId);
                    break;
                case '\u0002':
                    windows = SafeParcelReader.createTypedArray(parcel, readFieldId, CursorWindow.CREATOR);
                    break;
                case '\u0003':
                    code = SafeParcelReader.readInt(parcel, readFieldId);
                    break;
                case '\u0004':
                    bundle = SafeParcelReader.createBundle(parcel, readFieldId);
                    break;
                case '\u03e8':
                    version = SafeParcelReader.readInt(parcel, readFieldId);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, readFieldId);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        // The public constructor sets version 1 and validates the windows itself.
        DataHolder dataHolder = new DataHolder(columns, windows, code, bundle);
        return dataHolder;
    }

    @Override
    public final Object[] newArray(int i) {
        return new DataHolder[i];
    }
}
