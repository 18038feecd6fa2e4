/*
 * Holds one media entry that MediaPickerActivity reads from MediaStore and returns to the caller
 * inside the result intent. Identity is the file path alone: equals and hashCode look only at
 * path, so two entries with the same path count as one in sets, maps and list lookups. The object
 * crosses activities as a Parcelable, so writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.doris.media.picker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One MediaStore entry shown in the picker grid. type: 1 image, 2 video, 3 audio.
 */
public class MediaModel implements Parcelable {
    private long id;
    private String name;
    private String path;
    private long size;
    private long duration;
    private String mimeType;
    private int type;
    private int width;
    private int height;
    private int flag;

    public MediaModel(long id, String name, String path, long size, long duration, String mimeType,
                      int type, int width, int height, int flag) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.duration = duration;
        this.mimeType = mimeType;
        this.type = type;
        this.width = width;
        this.height = height;
        this.flag = flag;
    }

    /**
     * Java evaluates arguments left to right, so these reads line up with the order that
     * writeToParcel writes. Reordering either side shifts every later field.
     */
    protected MediaModel(Parcel in) {
        this(in.readLong(), in.readString(), in.readString(), in.readLong(), in.readLong(), in.readString(),
                in.readInt(), in.readInt(), in.readInt(), in.readInt());
    }

    public long getId() { return id; }
    public String getName() { return name; }
    public String getPath() { return path; }
    public long getSize() { return size; }
    public long getDuration() { return duration; }
    public String getMimeType() { return mimeType; }
    public int getType() { return type; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
    public int getFlag() { return flag; }

    /** mm:ss of the duration (milliseconds). */
    public String getDurationTransform() {
        // Whole seconds are truncated and the minutes are not wrapped into hours. For example,
        // 125000 ms gives s = 125, which formats as "02:05". 3725000 ms gives "62:05".
        long s = duration / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    @Override
    public boolean equals(Object o) {
        // An entry whose path is null is never equal to anything, not even to itself.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Uses the same single field as equals, so equal entries always hash alike. A null path
        // hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(duration);
        dest.writeString(mimeType);
        dest.writeInt(type);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild entries from a Parcel, for example when reading the result list
     * from getParcelableArrayListExtra.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
