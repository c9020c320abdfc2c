package com.ut.device;

import android.content.Context;

import java.util.UUID;

/** Stand-in for the UT device-id SDK: one random id per process. */
public class UTDevice {
    /**
     * A new id on every process start, unlike the UT SDK, whose id stays with the device.
     */
    private static final String UTDID = UUID.randomUUID().toString().replace("-", "");

    public static String getUtdid(Context context) {
        return UTDID;
    }
}
