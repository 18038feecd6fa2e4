/*
 * Adapts the picker to the Activity Result API. createIntent packs the parameter into the launch
 * intent, and parseResult turns the returned intent into a MediaPickerResult whose list is never
 * null.
 */
package com.doris.media.picker.result.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.model.MediaPickerParameter;
import com.doris.media.picker.result.MediaPickerResult;
import com.doris.media.picker.ui.MediaPickerActivity;

/**
 * Opens MediaPickerActivity with the parameter and reads back the chosen entries.
 */
public class MediaPickerContract extends ActivityResultContract<MediaPickerParameter, MediaPickerResult> {

    @Override
    public Intent createIntent(Context context, MediaPickerParameter input) {
        // The key is shared with MediaPickerActivity, whose onCreate reads the parameter back
        // under the same name.
        return new Intent(context, MediaPickerActivity.class).putExtra(MediaPickerActivity.PARAMETER, input);
    }

    @Override
    public MediaPickerResult parseResult(int resultCode, Intent intent) {
        // A cancel or a missing intent gives request code -1 and an empty list, so isPicker()
        // returns false.
        if (resultCode != Activity.RESULT_OK || intent == null) return new MediaPickerResult(-1, null);
        // Falls back to -1 when the code extra is absent. A null list becomes an empty one inside
        // the MediaPickerResult constructor.
        return new MediaPickerResult(intent.getIntExtra(MediaPickerActivity.REQUEST_CODE, -1),
                intent.getParcelableArrayListExtra(MediaPickerActivity.RESULT_DATA));
    }
}
