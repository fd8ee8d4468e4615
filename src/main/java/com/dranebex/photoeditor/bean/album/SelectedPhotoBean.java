/*
 * Parcelable holder for a photo picked from the album. It has the same five fields as the
 * thumbnail bean, but they are parcelled in a different order: uri, bucketId, path, degree, type.
 * A parcel written by one of the two classes therefore can't be read by the other's CREATOR. The
 * media type stays MediaType.DEFAULT_TYPE until set.
 */
package com.dranebex.photoeditor.bean.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.main.media.MediaType;

import kotlin.jvm.internal.Intrinsics;

/**
 * Selected photo entry: uri, path, rotation degree, media type and bucket id.
 */
public final class SelectedPhotoBean implements Parcelable {

	public Uri uri;

	public String bucketId;

	public String path;

	public int degree;

	public int type;

	/**
	 * CREATOR also builds through this constructor, then overwrites type with the value from the
	 * parcel.
	 */
	public SelectedPhotoBean() {
		type = MediaType.DEFAULT_TYPE;
	}
	
	public final String getBurketId() {
		return bucketId;
	}

	public final void setBurketId(String burketId) {
		this.bucketId = burketId;
	}

    public final Uri getUri() {
        return this.uri;
    }

    public final void setUri(Uri uri) {
        this.uri = uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setDegree(int degree) {
        this.degree = degree;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel field for field.
        dest.writeParcelable(uri, flags);
        dest.writeString(bucketId);
        dest.writeString(path);
        dest.writeInt(degree);
        dest.writeInt(type);
    }

    public static final Creator<SelectedPhotoBean> CREATOR = new Creator<SelectedPhotoBean>() {
        public SelectedPhotoBean createFromParcel(Parcel source) {
            if (source != null) {
                SelectedPhotoBean bean = new SelectedPhotoBean();
                bean.uri = source.readParcelable(Uri.class.getClassLoader());
                bean.bucketId = source.readString();
                bean.path = source.readString();
                bean.degree = source.readInt();
                bean.type = source.readInt();
                return bean;
            }
            // Null source: the check throws, so no bean is returned.
            Intrinsics.checkParameterIsNotNull(source, "source");
            throw null;
        }

        public SelectedPhotoBean[] newArray(int size) {
            return new SelectedPhotoBean[size];
        }
    };




	
}
