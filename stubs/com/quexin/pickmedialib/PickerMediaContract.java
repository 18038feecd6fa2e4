/* Stand-in for the maker's picker library com.quexin.pickmedialib (not served): PickerMediaContract.
 * Opens the app's own picker (MediaPickerContract) and wraps its result. */
package com.quexin.pickmedialib;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.doris.media.picker.result.contract.MediaPickerContract;

public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    private final MediaPickerContract contract = new MediaPickerContract();

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        return contract.createIntent(context, input.parameter);
    }

    @Override
    public PickerMediaResult parseResult(int resultCode, Intent intent) {
        return new PickerMediaResult(contract.parseResult(resultCode, intent));
    }
}
