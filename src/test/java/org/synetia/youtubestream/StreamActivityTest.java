/*
 * Checks StreamActivity end to end under Robolectric. A VideoSite process, started once for the
 * class and reached as the HTTPS proxy, serves streams from a temp folder. Each test shares text
 * through Start and checks the intent that was started, the toast, and whether the activity is
 * finishing. One test also checks that SplitDecoder and SubstringDecoder undo themselves.
 */
package org.synetia.youtubestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StreamActivityTest {
    private static File folder;
    private static Process site;

    /** Starts the video site's stand-in over a folder that holds two streams of one video. */
    @BeforeClass
    public static void startSite() throws Exception {
        folder = Files.createTempDirectory("streams").toFile();
        new File(folder, "abcdefghijk.mp4").createNewFile();
        new File(folder, "abcdefghijk.webm").createNewFile();
        // Runs the stub as a single-file source program with this JVM's java. It listens on the
        // https.proxyPort property, so the app's HTTPS requests go to it, and its stderr is shared
        // with the test's.
        site = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/VideoSite.java",
                System.getProperty("https.proxyPort"), folder.getPath()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // The stub prints this line only after its server socket is bound, so the tests never
        // connect before it listens.
        new BufferedReader(new InputStreamReader(site.getInputStream())).readLine();
    }

    @AfterClass
    public static void stopSite() {
        site.destroy();
    }

    @Test
    public void sharedLinkOpensFirstStreamInPlayer() {
        StreamActivity activity = Start.share("Look: https://video.example/watch?v=abcdefghijk");
        // Nothing starts during create, because the stream is chosen only once the request's
        // result reaches the main thread.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Start.finished(activity);
        // Clearing the component makes resolveActivity match by intent filter, which shows that a
        // shared text intent reaches StreamActivity.
        Intent shared = new Intent(activity.getIntent()).setComponent(null);
        assertEquals(StreamActivity.class.getName(),
                activity.getPackageManager().resolveActivity(shared, 0).activityInfo.name);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // VideoSite lists files sorted, so the mp4 comes before the webm and is the first stream.
        assertEquals(new File(folder, "abcdefghijk.mp4").toURI().toString(), started.getDataString());
        assertEquals("video/mp4", started.getType());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void textWithoutVideoIdIsToldAndNothingStarts() {
        StreamActivity activity = Start.share("no video here");
        // No looper draining is needed here, because the toast and finish already happened during
        // create.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("no video here"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownVideoIsToldItHasNoStream() {
        // No file in the folder starts with this id, so VideoSite answers status=fail.
        StreamActivity activity = Start.finished(Start.share("https://video.example/watch?v=zzzzzzzzzzz"));
        assertEquals(activity.getString(R.string.fail_to_get_stream), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingPlayerIsToldWithTheStreamType() {
        // With checkActivities on, startActivity throws when no activity resolves the intent, just
        // as it does when no player is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        StreamActivity activity = Start.finished(Start.share("https://video.example/watch?v=abcdefghijk"));
        assertEquals(activity.getString(R.string.error_activity_not_found, "video/mp4"), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void decodersUndoThemselvesAndKeepBit0x20AndHighBits() {
        String text = "Any text, \u00e9\u4e2d and ~ too";
        for (int key : new int[] {0, 7, 1403, -25}) {
            String split = SplitDecoder.decode(text, key);
            String substring = SubstringDecoder.decode(key, text);
            assertEquals(text, SplitDecoder.decode(split, key));
            assertEquals(text, SubstringDecoder.decode(key, substring));
            for (int i = 0; i < text.length(); i++) {
                // ~0x5F keeps every bit except 0x40 and the low five. A zero result means a char
                // changed only in those bits, so 0x20 and everything from 0x80 up stay as they
                // were.
                assertEquals(0, (split.charAt(i) ^ text.charAt(i)) & ~0x5F);
                assertEquals(0, (substring.charAt(i) ^ text.charAt(i)) & ~0x5F);
            }
        }
    }
}
