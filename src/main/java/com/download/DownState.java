package com.download;

/**
 * Where a resumable download stands; the number is what its record stores.
 */
public enum DownState {
    START(0), DOWN(1), PAUSE(2), STOP(3), ERROR(4), FINISH(5);

    private final int state;

    DownState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
