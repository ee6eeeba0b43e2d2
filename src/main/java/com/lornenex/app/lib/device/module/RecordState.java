package com.lornenex.app.lib.device.module;

/**
 * Recording states; value is sent as the par of the record toggle command.
 */
public enum RecordState {
    STOP(0),
    START(1),
    INIT(2);

    private final int value;

    RecordState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
