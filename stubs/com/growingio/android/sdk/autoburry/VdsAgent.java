/*
 * Stand-in for GrowingIO's auto-tracking hooks, which its build plugin inserts into callbacks.
 * The hooks record nothing here.
 */
package com.growingio.android.sdk.autoburry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VdsAgent {

    public static void onBroadcastReceiver(BroadcastReceiver receiver, Context context, Intent intent) {
    }
}
