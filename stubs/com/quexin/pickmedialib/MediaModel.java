/* Stand-in for the maker's picker library com.quexin.pickmedialib (not served): MediaModel,
 * the app picker's entry under this library's name (Parcelable, as callers pass lists of it in intents). */
package com.quexin.pickmedialib;

import android.os.Parcel;

public class MediaModel extends com.doris.media.picker.model.MediaModel {
    MediaModel(com.doris.media.picker.model.MediaModel m) {
        super(m.getId(), m.getName(), m.getPath(), m.getSize(), m.getDuration(), m.getMimeType(), m.getType(),
                m.getWidth(), m.getHeight(), m.getFlag());
    }

    protected MediaModel(Parcel in) {
        super(in);
    }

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
