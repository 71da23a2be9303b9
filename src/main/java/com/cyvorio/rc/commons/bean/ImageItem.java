/*
 * Describes a local or online image or video file that can be passed between Android components as
 * a Parcelable or kept as a Serializable. The six-argument constructor, which the shorter ones
 * call, strips backslashes from the path and marks paths starting with "http" as online; setPath
 * applies the same online check but keeps backslashes. Equality and hashing both key on the path
 * ignoring case, so items whose paths differ only in case match in sets and maps.
 */
package com.cyvorio.rc.commons.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * Every field goes through a Parcel, in the order written by writeToParcel.
 */
public class ImageItem implements Serializable, Parcelable {

    public String name;
    private String path;

    //正向链接下有效
    public String thumbnail; //缩略图

    public long fileSize; //文件大小
    public long videoLength;   //视频时长

    public int submitIndex; //在一次提交中的序号

    public int width //宽度
            ,height //高度
            ,type //类型
            ;

    public boolean isOnline; //这个图片是否在线上,反向链接下有效

    public int indexClick = -1;
    public int indexAutoCompare = -1;

    public boolean isOrigin; //是否是原图

    public ImageItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and booleans travel as ints
     * where any non-zero value reads back true. A new field has to go into both methods at the
     * same position.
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
        // Plain image item: not original, type 0, zero size and length.
        this(path, name, false, 0, 0, 0);
    }

    public ImageItem(String path, String name, boolean isOrigin) {
        this(path, name, isOrigin, 0, 0, 0);
    }

    /**
     * Video item: type 1 with the given size and length, not original.
     */
    public ImageItem(String path, String name, long fileSize, long videoLength) {
        this(path, name, false, 1, fileSize, videoLength);
    }

    public ImageItem(String path, String name, boolean isOrigin, int type, long fileSize, long videoLength) {
        if (path != null) {
            this.path = path.replace("\\", "");
        }
        this.name = name;
        // Stores the type argument, so the video constructor passing 1 stores 1.
        this.type = type;
        this.isOrigin = isOrigin;
        this.fileSize = fileSize;
        this.videoLength = videoLength;

        // isOnline is only ever set true here; a path not starting with http leaves the field
        // default of false.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            isOnline = true;
        }
    }



    /**
     * Equality is a case-insensitive path comparison. A null path on either item throws; a
     * non-ImageItem falls back to identity. hashCode ignores case the same way.
     */
    @Override
    public boolean equals(Object o) {
        try {
            ImageItem other = (ImageItem) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Folding each char through upper then lower case matches how equalsIgnoreCase compares
        // chars, so paths that are equal ignoring case, like A.png and a.png, hash the same.
        if (path == null) {
            return 0;
        }
        int h = 0;
        for (int i = 0; i < path.length(); i++) {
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

    public static final Creator<ImageItem> CREATOR = new Creator<ImageItem>() {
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
        // Unlike the constructor, a path set here keeps its backslashes, and an earlier true
        // isOnline is not cleared by a path without http.
        if (!TextUtils.isEmpty(path) && path.startsWith("http")) {
            isOnline = true;
        }
        this.path = path;
    }

    public String getPath() {
        return this.path;
    }
}
