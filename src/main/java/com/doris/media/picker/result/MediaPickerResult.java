package com.doris.media.picker.result;

import com.doris.media.picker.model.MediaModel;

import java.util.ArrayList;

/**
 * The picker's answer: the chosen entries (empty when cancelled) and the request code it was opened with.
 */
public class MediaPickerResult {
    private final int requestCode;
    private final ArrayList<MediaModel> resultData;

    public MediaPickerResult(int requestCode, ArrayList<MediaModel> resultData) {
        this.requestCode = requestCode;
        this.resultData = resultData == null ? new ArrayList<>() : resultData;
    }

    public boolean isPicker() {
        return !resultData.isEmpty();
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public String getFirstPath() {
        return resultData.isEmpty() ? "" : resultData.get(0).getPath();
    }
}
