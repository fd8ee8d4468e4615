package app.data.parcel;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.common.data.BitmapTeleporter;

import app.vendor.platform.services.common.client.parcel.SafeParcelReader;

public final class BitmapTeleporterCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        ParcelFileDescriptor parcelFileDescriptor = null;
        int header = SafeParcelReader.validateObjectHeader(parcel);
        int size = 0;
        int type = 0;
        while (parcel.dataPosition() < header) {
            int fieldHeader = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) fieldHeader) {
                case '\u0001':
                    size = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case '\u0002':
                    parcelFileDescriptor = SafeParcelReader.createParcelable(parcel, fieldHeader, ParcelFileDescriptor.CREATOR);
                    break;
                case '\u0003':
                    type = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new BitmapTeleporter(size, parcelFileDescriptor, type);
    }

    @Override
    public final Object[] newArray(int i) {
        return new BitmapTeleporter[i];
    }
}
