/*
 * Builds StreamActivity from an ACTION_SEND text/plain intent, the same way sharing a link does,
 * then drains Robolectric's paused main looper so that work handed back to the main thread gets
 * run. StreamActivityTest reuses share and finished, and the start test prints the resulting
 * intent or toast.
 */
package org.synetia.youtubestream;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start, as a phone would do it: shares -Dlink with StreamActivity and prints the intent
 * that it started, or its toast. Not named like a test, so only -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    static StreamActivity share(String text) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        return Robolectric.buildActivity(StreamActivity.class, share).create().get();
    }

    /** Waits for what the request hands back to the main thread, and runs it. */
    static StreamActivity finished(StreamActivity activity) {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        main.idle();
        // poll blocks for up to 10000 ms until a message is posted from another thread. The first
        // idle runs what create queued, and the second idle runs the message that arrived during
        // the poll.
        main.poll(10000);
        main.idle();
        return activity;
    }

    @Test
    public void start() {
        // A null intent means the activity started nothing, so the latest toast is printed
        // instead.
        Intent started = shadowOf(finished(share(System.getProperty("link")))).getNextStartedActivity();
        System.out.println(started == null ? "Toast: " + ShadowToast.getTextOfLatestToast()
                : "Started: " + started.getAction() + " " + started.getData() + " " + started.getType());
    }
}
