/* Stand-in for the maker's picker library com.quexin.pickmedialib (not served): PickerMediaResult,
 * built from the app's own picker result. */
package com.quexin.pickmedialib;

import com.doris.media.picker.result.MediaPickerResult;

import java.util.ArrayList;

public class PickerMediaResult {
    private final int requestCode;
    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    PickerMediaResult(MediaPickerResult result) {
        requestCode = result.getRequestCode();
        for (com.doris.media.picker.model.MediaModel m : result.getResultData()) resultData.add(new MediaModel(m));
    }

    public boolean isPicker() { return !resultData.isEmpty(); }
    public boolean isPicked() { return isPicker(); }
    public int getRequestCode() { return requestCode; }
    public ArrayList<MediaModel> getResultData() { return resultData; }
}
