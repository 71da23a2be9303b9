/*
 * Describes a picture (type 0) or video (type 1) by path, size, length and display state. It can
 * be passed between components either as a Parcel or as a Serializable. The constructors remove
 * backslashes from the path and mark paths starting with "http" as online. setPath also raises the
 * online flag but stores the path unchanged. equals and hashCode both compare the path without
 * regard to letter case, so two items with the same path in different case count as one in hashed
 * collections.
 */
package com.cyvorio.fs.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class ImageItem implements Serializable, Parcelable {

    private String path;
    public String name;
    public String thumbnail;
    public long fileSize;
    public long videoLength;
    //0 --图片 1--视频
    public int type;

    public boolean isOnline = false;

    public int submitIndex;

    public int width;

    public int height;

    // 作答下标
    public int indexClick = -1;

    // 机器批改下标
    public int indexAutoCompare = -1;

    //进入大图是否显示原图权限
    public boolean isOrigin;

    public ImageItem() {
    }

    /**
     * Every field goes through a Parcel, in the order written by writeToParcel.
     */
    protected ImageItem(Parcel in) {
        path = in.readString();
        name = in.readString();
        thumbnail = in.readString();
        fileSize = in.readLong();
        videoLength = in.readLong();
        type = in.readInt();
        isOnline = in.readInt() != 0;
        submitIndex = in.readInt();
        width = in.readInt();
        height = in.readInt();
        indexClick = in.readInt();
        indexAutoCompare = in.readInt();
        isOrigin = in.readInt() != 0;
    }

    public ImageItem(String path, String name) {
        // A path and name alone give a type 0 picture that is not marked as original, with zero
        // size and length.
        this(path, name, false, 0, 0, 0);
    }

    public ImageItem(String path, String name, boolean isOrigin){
        this(path, name, isOrigin, 0, 0, 0);
    }

    public ImageItem(String path, String name, long fileSize, long videoLength) {
        // The size-and-length form always builds a type 1 video.
        this(path, name, false, 1, fileSize, videoLength);
    }

    public ImageItem(String path, String name, boolean isOrigin, int type, long fileSize, long videoLength) {
        // A null path is left null; the online check below also treats it as local.
        if (path != null) {
            this.path = path.replace("\\", "");
        }

        this.name = name;
        this.type = type;
        this.isOrigin = isOrigin;
        this.fileSize = fileSize;
        this.videoLength = videoLength;

        // The prefix test uses the path as passed in, before the backslashes are removed.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            isOnline = true;
        }
    }

    @Override
    public boolean equals(Object obj) {
        try {
            ImageItem other = (ImageItem) obj;
            // Only the path decides equality; name, type, sizes and indexes are ignored.
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        // Reached when obj is not an ImageItem, after the stack trace; identity comparison then
        // decides.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
            // Each character is folded to one case, the same way equalsIgnoreCase compares, so
            // equal items hash alike: "A.jpg" and "a.jpg" both start from 'a' (97).
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(path.charAt(i)));
        }
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; booleans travel as 1 or 0
        // ints.
        dest.writeString(path);
        dest.writeString(name);
        dest.writeString(thumbnail);
        dest.writeLong(fileSize);
        dest.writeLong(videoLength);
        dest.writeInt(type);
        dest.writeInt(isOnline ? 1 : 0);
        dest.writeInt(submitIndex);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(indexClick);
        dest.writeInt(indexAutoCompare);
        dest.writeInt(isOrigin ? 1 : 0);
    }

    public static final Parcelable.Creator<ImageItem> CREATOR = new Parcelable.Creator<ImageItem>() {
        @Override
        public ImageItem createFromParcel(Parcel in) {
            return new ImageItem(in);
        }

        @Override
        public ImageItem[] newArray(int size) {
            return new ImageItem[size];
        }
    };

    public void setPath(String path) {
        // The flag is only ever raised here, so an item already marked online stays online when it
        // is given a local path.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            isOnline = true;
        }

        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
