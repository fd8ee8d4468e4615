package app.image.parcel;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.images.WebImage;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class WebImageCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        Uri uri = null;
        int headerStart = SafeParcelReader.validateObjectHeader(parcel);
        int i = 0;
        int height = 0;
        int width = 0;
        while (parcel.dataPosition() < headerStart) {
            int field = parcel.readInt();
            // the field id sits in the low 16 bits of the field header
            switch ((char) field) {
                case '\u0001':
                    i = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0002':
                    uri = SafeParcelReader.createParcelable(parcel, field, Uri.CREATOR);
                    break;
                case '\u0003':
                    width = SafeParcelReader.readInt(parcel, field);
                    break;
                case '\u0004':
                    height = SafeParcelReader.readInt(parcel, field);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, field);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, headerStart);
        return new WebImage(uri, width, height);
    }

    @Override
    public final Object[] newArray(int i) {
        return new WebImage[i];
    }
}
