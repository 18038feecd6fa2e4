/* Stand-in for the maker's picker library com.quexin.pickmedialib (not served): PickerMediaParameter.
 * Hands every setting on to the app's own picker parameter (com.doris.media.picker). */
package com.quexin.pickmedialib;

import com.doris.media.picker.model.MediaPickerParameter;

public class PickerMediaParameter {
    final MediaPickerParameter parameter = new MediaPickerParameter();

    /** Default set-up: one image. */
    public PickerMediaParameter configure() { parameter.image().max(1); return this; }
    public PickerMediaParameter image() { parameter.image(); return this; }
    public PickerMediaParameter video() { parameter.video(); return this; }
    public PickerMediaParameter audio() { parameter.audio(); return this; }
    public PickerMediaParameter max(int max) { parameter.max(max); return this; }
    public PickerMediaParameter requestCode(int requestCode) { parameter.requestCode(requestCode); return this; }
}
