package app.model.album;

import com.dranebex.photoeditor.bean.album.AlbumThumbnailBean;

/**
 * An album entry. A saved photo of the album screen has a path and a selected flag; an image
 * bucket of the picker has a name, id, photo count and the thumbnail of its newest photo.
 */
public class AlbumItem {
    public String path;
    public boolean selected;

    public String name;
    public String bucketId;
    public int count;
    public AlbumThumbnailBean thumbnail;
}
