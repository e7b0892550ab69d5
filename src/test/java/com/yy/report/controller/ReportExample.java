/*
 * A single Robolectric test that wires the report module the way startHost does and sends one
 * PROFILE_REPORT. It asserts nothing, so it fails only if a step throws or settle times out.
 */
package com.yy.report.controller;

import android.os.Message;

import com.yy.framework.core.ReportMsgDef;
import com.yy.hiyo.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.ReportServer;

/** Starts the report module as the host app does and sends it a profile report. */
@RunWith(RobolectricTestRunner.class)
public class ReportExample {
    @Test
    public void run() throws Exception {
        ReportServer server = new ReportServer();
        System.setProperty("report.url", server.url());
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The returned controller is dropped. Building it is what readies the activity's
        // environment to route the message.
        ReportControllerTest.startHost(activity);
        Message msg = Message.obtain();
        msg.what = ReportMsgDef.PROFILE_REPORT;
        // The target uid goes in obj as an autoboxed Long.
        msg.obj = ReportControllerTest.TARGET;
        activity.environment.sendMessage(msg);
        // sendMessage only posts to the main thread, so without settle the request would not have
        // run before the server stops.
        ReportControllerTest.settle();
        server.stop();
    }
}
