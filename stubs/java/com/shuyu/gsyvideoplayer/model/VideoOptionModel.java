// A stand-in for GSYVideoPlayer's VideoOptionModel (not served by the registry): one player
// option (category, name, value).
package com.shuyu.gsyvideoplayer.model;

/**
 * Unlike GSYVideoPlayer's VideoOptionModel, this stub has no getters, so nothing reads an option
 * back.
 */
public class VideoOptionModel {
    public static final int VALUE_TYPE_INT = 0;
    public static final int VALUE_TYPE_STRING = 1;

    private final int category;
    private final String name;
    private final int valueInt;
    private final String valueString;
    private final int valueType;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.valueInt = value;
        this.valueString = null;
        this.valueType = VALUE_TYPE_INT;
    }

    public VideoOptionModel(int category, String name, String value) {
        this.category = category;
        this.name = name;
        this.valueInt = 0;
        this.valueString = value;
        this.valueType = VALUE_TYPE_STRING;
    }
}
