/*
 * Parcelable record for one album thumbnail: original Uri, file path, rotation degree, media type
 * and bucket id. writeToParcel and CREATOR form a pair that must write and read the fields in the
 * same order (uri, path, degree, type, bucketId). Changing one without the other shifts every
 * later value.
 */
package com.dranebex.photoeditor.bean.album;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import app.core.main.media.MediaType;

import kotlin.jvm.internal.Intrinsics;

public class AlbumThumbnailBean implements Parcelable {
	
	/**
	 * 原始的uri
	 */
	public Uri uri;
	/**
	 * 图片的路径
	 */
	public String path;
	
	/**
	 * 对应图片真实路径图片的角度
	 */
	public int degree;
	
	/**
	 * 图片类型
	 */
	public int type = MediaType.DEFAULT_TYPE;
	
	public String bucketId;

	public final Uri getUri() {
		return uri;
	}

	
	public final void setUri(Uri uri) {
		this.uri = uri;
	}

	public final String getPath() {
		return path;
	}

	public final void setPath(String path) {
		this.path = path;
	}
	
    public final int getDegree() {
        return degree;
    }

    public final void setDegree(int degree) {
        this.degree = degree;
    }

    public final int getType() {
        return type;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final String getBucketId() {
        return bucketId;
    }

    public final void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    @Override
    public int describeContents() {
        // 0 because none of the written fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The Uri goes through writeParcelable and is read back with readParcelable using Uri's
        // class loader; a null uri comes back as null.
        parcel.writeParcelable(uri, i);
        parcel.writeString(path);
        parcel.writeInt(degree);
        parcel.writeInt(type);
        parcel.writeString(bucketId);
    }

    public static final Creator<AlbumThumbnailBean> CREATOR = new Creator<AlbumThumbnailBean>() {
        public AlbumThumbnailBean createFromParcel(Parcel source) {
            if (source != null) {
                AlbumThumbnailBean bean = new AlbumThumbnailBean();
                bean.uri = source.readParcelable(Uri.class.getClassLoader());
                bean.path = source.readString();
                bean.degree = source.readInt();
                bean.type = source.readInt();
                bean.bucketId = source.readString();
                return bean;
            }
            // Reached only with a null source; the check throws, so nothing is returned.
            Intrinsics.checkParameterIsNotNull(source, "source");
            throw null;
        }

        // The framework fills the slots; they start as null.
        public AlbumThumbnailBean[] newArray(int size) {
            return new AlbumThumbnailBean[size];
        }
	};
	
	
}
