/*
 * Robolectric tests drive the dialect greetings screen against the test server that AppStarter
 * starts once per class: opening it from the main screen, recording in a popup by holding a
 * control button, playing the take back, publishing it, then finding and playing uploads in the
 * list. Before each test, audio() installs a media info provider and a create listener, so every
 * MediaPlayer the app builds is appended to players and last() reads the newest one's shadow
 * state. Screens are reached in a fixed order: a click, then app.next for the started Activity,
 * then app.run to let its loading finish.
 */
package com.galvaza.wisdom.client.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvaza.wisdom.AppStarter;
import com.galvaza.wisdom.R;
import com.galvaza.wisdom.client.model.Dialect;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** B3: the dialect greetings screen, reached from the home tab's greeting button. */
@RunWith(RobolectricTestRunner.class)
public class DialectGreetingsTest {

    /**
     * The rule supplies the harness each test uses to start the app, advance looper time and pick
     * up started activities or intents.
     */
    @Rule
    public final AppStarter app = new AppStarter();
    /** Every MediaPlayer the app creates, in order. */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs once for the class; the paging test calls it again only to get the base URL for its
        // own requests.
        AppStarter.startServer();
    }

    /**
     * Runs before every test, so the provider and listener are in place before any screen creates
     * a player; players is an instance field, so each test starts with an empty list.
     */
    @Before
    public void audio() {
        // any source plays for 3 s; one from the server takes 0.5 s to prepare
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, source.toString().contains("http") ? 500 : 0));
        // Players are added in creation order, which is what makes the last element of players the
        // one last() and the data-source checks inspect.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Waits up to 1000 ms for the greetings Activity, then runs 2000 ms more so its banner and
     * list have loaded before the caller looks at them.
     */
    private Activity openGreetings(Activity main) throws Exception {
        main.findViewById(R.id.btn_right).performClick();
        Activity greetings = app.next(1000);
        app.run(2000);
        return greetings;
    }

    /** Holds the button down for ms of looper time, at least ms/2 of real time (the recording timer is a java.util.Timer). */
    private void hold(View button, long ms) throws InterruptedException {
        // With ms 0 the up event follows the down with no looper time in between, which is how the
        // first test produces a press that is too short.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.run(ms);
        button.dispatchTouchEvent(MotionEvent.obtain(0, ms, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private State last() {
        // Throws IndexOutOfBoundsException if no player has been created yet, so call it only
        // after something has started playing.
        return shadowOf(players.get(players.size() - 1)).getState();
    }

    @Test
    public void recordPlayBackPublishThenListenToItInTheList() throws Exception {
        Activity main = app.startLoggedIn("13800000001", "123456");
        Activity greetings = openGreetings(main);
        // The banner ViewPager is the first child of the infinite_anim_circle container.
        ViewPager banner = (ViewPager) ((ViewGroup) greetings.findViewById(R.id.infinite_anim_circle)).getChildAt(0);
        assertTrue(banner.getAdapter().getCount() > 0);

        greetings.findViewById(R.id.btn_go_record).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View page = popup.getContentView();
        View control = page.findViewById(R.id.btn_control);
        // A zero-length hold must be rejected with a toast and leave the control visible for
        // another try.
        hold(control, 0);
        assertEquals("语音时间太短！请重新录制！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, control.getVisibility());

        // A 3000 ms hold is accepted and hides the control; reset must restore its label and set
        // the seconds counter back to 0s.
        hold(control, 3000);
        assertEquals(View.GONE, control.getVisibility());
        page.findViewById(R.id.btn_reset).performClick();
        assertEquals("按住说话", ((TextView) control).getText().toString());
        assertEquals("0s", ((TextView) page.findViewById(R.id.tv_sec)).getText().toString());

        hold(control, 3000);
        // The trailing s is stripped so the value can later be compared with the list row, which
        // shows the same number with a different suffix.
        String sec = ((TextView) page.findViewById(R.id.tv_sec)).getText().toString().replace("s", "");
        assertFalse(sec.equals("0"));
        page.findViewById(R.id.btn_play).performClick();
        assertEquals(State.STARTED, last());
        // 3500 ms passes the 3000 ms duration the media info provider gives every source, so the
        // player has completed, and one more tap must start it again.
        app.run(3500); // played to its end: one tap plays it again
        page.findViewById(R.id.btn_play).performClick();
        assertEquals(State.STARTED, last());
        // The recording file is read by reflection from the activity field iRecAudioFile; playback
        // must use exactly that path as its data source.
        File recording = ReflectionHelpers.getField(greetings, "iRecAudioFile");
        assertEquals(DataSource.toDataSource(recording.getAbsolutePath()), shadowOf(players.get(players.size() - 1)).getDataSource());
        // what the microphone wrote (the recorder's shadow writes nothing)
        byte[] voice = "3gp voice".getBytes();
        // These bytes are what the upload sends, and they are compared with what the server
        // returns for the published clip.
        Files.write(recording.toPath(), voice);

        // After 3000 ms of looper time the upload must have finished: success toast, popup closed
        // and the local file deleted.
        page.findViewById(R.id.btn_publish).performClick();
        app.run(3000);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertFalse(popup.isShowing());
        assertFalse(recording.exists());

        // a second greeting in the same visit counts from 0: a press under a second is still too short
        greetings.findViewById(R.id.btn_go_record).performClick();
        page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        control = page.findViewById(R.id.btn_control);
        assertEquals("0s", ((TextView) page.findViewById(R.id.tv_sec)).getText().toString());
        hold(control, 0);
        assertEquals(View.VISIBLE, control.getVisibility());
        hold(control, 3000);
        String sec2 = ((TextView) page.findViewById(R.id.tv_sec)).getText().toString().replace("s", "");
        // The second take gets its own file, read again through iRecAudioFile, and receives the
        // same bytes.
        Files.write(((File) ReflectionHelpers.getField(greetings, "iRecAudioFile")).toPath(), voice);
        page.findViewById(R.id.btn_publish).performClick();
        app.run(3000);

        // back on the home tab and in again: the greetings head the list with their own lengths, and a tap plays what was uploaded
        greetings.finish();
        // The list is newest first: row 0 is the second greeting and row 1 the first, each showing
        // its own length.
        greetings = openGreetings(main);
        ListView list = greetings.findViewById(R.id.list);
        View row = list.getChildAt(0);
        assertEquals(sec2 + "秒", ((TextView) row.findViewById(R.id.tv_seconds)).getText().toString());
        assertEquals(sec + "秒", ((TextView) list.getChildAt(1).findViewById(R.id.tv_seconds)).getText().toString());
        long clock = SystemClock.uptimeMillis();
        list.performItemClick(row, 0, 0);
        assertEquals(clock, SystemClock.uptimeMillis()); // the UI thread does not wait for the clip
        // One second covers the 500 ms prepare delay the provider gives sources whose name
        // contains http, so the row player has reached STARTED.
        app.run(1000);
        assertEquals(State.STARTED, last());
        MediaPlayer rowPlayer = players.get(players.size() - 1);
        // The row's Dialect item gives the URL; the player must use it as its data source, and
        // fetching it must return the uploaded bytes.
        String audioUrl = ((Dialect) list.getItemAtPosition(0)).audioUrl;
        assertEquals(DataSource.toDataSource(audioUrl), shadowOf(players.get(players.size() - 1)).getDataSource());
        assertArrayEquals(voice, new URL(audioUrl).openStream().readAllBytes());
        // Tapping the same row toggles the clip: the second tap pauses it and the third resumes
        // it.
        list.performItemClick(row, 0, 0);
        assertEquals(State.PAUSED, last());
        list.performItemClick(row, 0, 0);
        assertEquals(State.STARTED, last());
        // Leaving and reopening the screen must have released the row player, so its state is END.
        greetings.finish();
        openGreetings(main);
        assertEquals(State.END, shadowOf(rowPlayer).getState());
    }

    @Test
    public void eachOpeningOfTheRecorderStartsAfreshAndARecordingThatCannotBeStoredIsNotOffered() throws Exception {
        Activity greetings = openGreetings(app.startLoggedIn("13800000001", "123456"));
        greetings.findViewById(R.id.btn_go_record).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        hold(popup.getContentView().findViewById(R.id.btn_control), 3000);
        // Dismissing the popup directly stands in for a tap outside it; the next opening must show
        // 0s again.
        popup.dismiss(); // a tap outside
        greetings.findViewById(R.id.btn_go_record).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View page = popup.getContentView();
        assertEquals("0s", ((TextView) page.findViewById(R.id.tv_sec)).getText().toString());
        // The recorder held at this point must be released once the popup is dismissed and the
        // recorder is opened again.
        MediaRecorder unused = ReflectionHelpers.getField(greetings, "mRecorder");
        popup.dismiss();
        greetings.findViewById(R.id.btn_go_record).performClick();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(unused).getState());

        page = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The static filePath folder is emptied and removed, then an empty file is written at that
        // path, so a recording cannot be stored there.
        File folder = new File((String) ReflectionHelpers.getStaticField(DialectGreetingsActivity.class, "filePath"));
        for (File old : folder.exists() ? folder.listFiles() : new File[0]) {
            old.delete();
        }
        folder.delete();
        Files.write(folder.toPath(), new byte[0]); // storage that takes no recording
        try {
            hold(page.findViewById(R.id.btn_control), 3000);
        } finally {
            // Deleting the file in finally means later tests find no file blocking that path.
            folder.delete();
        }
        // The failed take must show the failure toast, keep the control visible and keep publish
        // hidden.
        assertEquals("录音失败！请重新录制！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_control).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.btn_publish).getVisibility());
    }

    @Test
    public void theListLoadsTenMoreEachTimeItIsScrolledToItsEnd() throws Exception {
        // The base URL returned here is used to post greetings and query the total directly.
        String base = AppStarter.startServer();
        // Eleven posts guarantee more than one page of 10 whatever the server already held.
        for (int i = 0; i < 11; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL(base + "system/dialectGreet/save").openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
            try (OutputStream out = c.getOutputStream()) {
                // Multipart body with boundary b carrying userId, sec and an audioFile part.
                out.write(("--b\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\nu1\r\n--b\r\nContent-Disposition: form-data; name=\"sec\"\r\n\r\n2\r\n"
                        + "--b\r\nContent-Disposition: form-data; name=\"audioFile\"; filename=\"a.mp3\"\r\n\r\nvoice\r\n--b--\r\n").getBytes("UTF-8"));
            }
            // Reading the response stream makes the request complete before the next post.
            c.getInputStream().close();
        }
        // totalNum from a one-item pageQuery gives the count the list must finally reach.
        int total = JsonParser.parseString(new String(new URL(base + "system/dialectGreet/pageQuery?showNum=1").openStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().get("totalNum").getAsInt();

        ListView list = openGreetings(app.startAsGuest()).findViewById(R.id.list);
        // The last adapter item is the loading footer, so it is not counted as a row.
        int shown = list.getAdapter().getCount() - 1; // the footer
        assertEquals(10, shown);
        // Selecting the last row (count minus 2, above the footer) loads the next page; with a
        // total of 23, shown goes 10, 20, then 23.
        while (shown < total) {
            list.setSelection(list.getCount() - 2); // the last row
            app.run(1000);
            assertEquals(Math.min(shown + 10, total), list.getAdapter().getCount() - 1);
            shown += 10;
        }
    }

    @Test
    public void aGuestIsAskedToLogInBeforeRecording() throws Exception {
        Activity greetings = openGreetings(app.startAsGuest());
        greetings.findViewById(R.id.btn_go_record).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("对不起，您还未登录，确定去登录吗?", shadowOf(dialog).getMessage().toString());
        // The positive button must lead to LoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class, app.next(1000).getClass());
    }
}
