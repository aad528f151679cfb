package com.calretix.library.base;

/**
 * The library's name for the app's run-time data: getInstance() gives the one
 * com.calretix.thalassa.utils.RunTimeData of the process.
 */
public class RunTimeData {

    private RunTimeData() {
    }

    public static com.calretix.thalassa.utils.RunTimeData getInstance() {
        return com.calretix.thalassa.utils.RunTimeData.getInstance();
    }
}
