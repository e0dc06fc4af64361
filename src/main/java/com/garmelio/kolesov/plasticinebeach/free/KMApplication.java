package com.garmelio.kolesov.plasticinebeach.free;

import android.app.Application;

import com.garmelio.kolesov.lwp.KMErrors;

/**
 * Application class named in the manifest. The watch face casts getApplication() to it and sends
 * its events here; the event log is the app's log through KMErrors.
 */
public class KMApplication extends Application {
    private boolean mEventsConnected;

    /* Opens the event log once; later calls do nothing. */
    public synchronized void connectEvents() {
        if (mEventsConnected) return;
        mEventsConnected = true;
        KMErrors.LogInfo("events connected");
    }

    /* Writes one event to the event log. */
    public void sendEvent(String event) {
        KMErrors.LogInfo("event: " + event);
    }
}
