/*
 * Holds the request settings for the picker, passed to MediaPickerActivity as a Serializable
 * intent extra. The builder-style setters return this so calls can be chained. The defaults are
 * images, at most one item, request code 0 and a white page. needPreview, showNum and the two
 * colour resources have no setter in this class, so they keep their initial values.
 */
package com.doris.media.picker.model;

import java.io.Serializable;

import media.picker.R;

/**
 * What the picker lists (type 1 image, 2 video, 3 audio), how many may be chosen, and the page look.
 * The request code comes back in the result.
 */
public class MediaPickerParameter implements Serializable {
    private int type = 1;
    private int max = 1;
    private int requestCode = 0;
    private boolean needPreview = false;
    private boolean showNum = false;
    private boolean statusDark = false;
    /**
     * ARGB opaque white, applied by the activity as the root background colour.
     */
    private int pageColor = 0xFFFFFFFF;
    /**
     * Stores a resource id, not a resolved colour, so the value is only meaningful against this
     * app's R class.
     */
    private int audioIconColorRes = R.color.audio_icon_default;
    private int numBorderColorRes = R.color.picker_num_border;

    public MediaPickerParameter image() { type = 1; return this; }
    public MediaPickerParameter video() { type = 2; return this; }
    public MediaPickerParameter audio() { type = 3; return this; }
    public MediaPickerParameter max(int max) { this.max = max; return this; }
    public MediaPickerParameter requestCode(int requestCode) { this.requestCode = requestCode; return this; }
    public MediaPickerParameter statusThemeDark() { statusDark = true; return this; }
    public MediaPickerParameter pageColor(int color) { pageColor = color; return this; }

    public int getType() { return type; }
    public int getMax() { return max; }
    public int getRequestCode() { return requestCode; }
    public boolean getNeedPreview() { return needPreview; }
    public boolean getShowNum() { return showNum; }
    public boolean isStatusDark() { return statusDark; }
    public int getPageColor() { return pageColor; }
    public int getAudioIconColorRes() { return audioIconColorRes; }
    public int getNumBorderColorRes() { return numBorderColorRes; }
}
