/*
 * Helpers write fake videos straight into Download/kappfacebook and give each a play time through
 * the shadow media retriever, and then read back the list page's rows as title, size and play
 * time. The tests cover that formatting, the per-row menu, and downloads from a local HTTP server.
 */
package app.elnobex.facedown;

import static app.elnobex.facedown.Activity_MainTest.launch;
import static app.elnobex.facedown.Activity_MainTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.elnobex.facedown.Activity.Activity_Main;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The link page (Fragment_Url) saves videos that the list page (Fragment_List, Adapter_List) shows. */
@RunWith(RobolectricTestRunner.class)
public class VideoPagesTest {

    /** A file of that size in Download/kappfacebook/, with the play time the media framework reads from it. */
    static File addVideo(String name, String durationMs, int bytes) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kappfacebook/" + name);
        file.getParentFile().mkdirs();
        // The content is all zero bytes, since only its length matters for the size column.
        Files.write(file.toPath(), new byte[bytes]);
        // Metadata is keyed by path, so a file reports a play time only once this is registered.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        return file;
    }

    /** The list page's rows, sorted, each as "title|size|play time". */
    static List<String> rows(Activity_Main activity) {
        ListView listView = activity.findViewById(R.id.listView);
        List<String> rows = new ArrayList<>();
        // Only rows laid out as child views are read, which is enough for the few files these
        // tests add.
        for (int i = 0; i < listView.getChildCount(); i++) {
            String row = "";
            for (int id : new int[]{R.id.title, R.id.size, R.id.length}) {
                row += "|" + ((TextView) listView.getChildAt(i).findViewById(id)).getText();
            }
            // Every part starts with "|", so dropping the first character leaves a row such as
            // "a.mp4|2.00 kB|01:02:05".
            rows.add(row.substring(1));
        }
        // The rows are sorted because listFiles gives the files in no set order.
        rows.sort(null);
        return rows;
    }

    @Test
    public void listsEachVideoWithSizeAndPlayTime() throws Exception {
        addVideo("a.mp4", "3725000", 2000);
        addVideo("b.mp4", "65000", 1500000);
        addVideo("c.mp4", "60000", 10);
        // d.mp4 has no duration and the retriever throws for its path, so its row must fall back
        // to 00:00.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(addVideo("d.mp4", null, 0).getPath()), new IllegalArgumentException());
        // The .mp4 filter leaves this file out of the rows.
        addVideo("notes.txt", "1000", 1);
        Activity_Main activity = launch().get();
        tap(activity, R.id.list);
        // 3725000 ms is 1 h 2 min 5 s, which gives 01:02:05, while 65000 ms shows as 01:05 with no
        // hour part. Sizes step by 1000, so 2000 bytes is 2.00 kB and 1500000 is 1.50 MB.
        assertEquals(List.of("a.mp4|2.00 kB|01:02:05", "b.mp4|1.50 MB|01:05", "c.mp4|10 B|01:00", "d.mp4|0 B|00:00"), rows(activity));
    }

    @Test
    public void rowMenuShowsDetailAndDeletes() throws Exception {
        File file = addVideo("clip.mp4", "65000", 2000);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1280");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "720");
        Activity_Main activity = launch().get();
        tap(activity, R.id.list);
        View more = ((ListView) activity.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.more);

        more.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.detail));
        // The detail title drops the .mp4 extension, and the width and height come from the two
        // added metadata keys.
        assertEquals("Title\nclip\n\nScreen Size\n1280×720\n\nLength\n01:05\n\nSize\n2.00 kB\n",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        more.performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        // Runs the deletion's queued main-thread work before the file and the rows are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertEquals(List.of(), rows(activity));
    }

    /** Types the link on the link page, taps download and waits for the toast that ends it. */
    private static String download(Activity_Main activity, String link) throws Exception {
        // Clearing old toasts lets the wait loop below stop only on the toast from this download.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.url)).setText(link);
        activity.findViewById(R.id.download).performClick();
        // Waits at most 200 × 50 ms, which is ten seconds, and idles the main looper each time so
        // the toast posted from the download thread is shown.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void downloadSavesTheVideoOnlyWhenItArrives() throws Exception {
        byte[] video = "not really a video, but its bytes".getBytes();
        // Port 0 lets the system pick a free port, which is read back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/videos/clip", exchange -> {
            exchange.sendResponseHeaders(200, video.length);
            exchange.getResponseBody().write(video);
            exchange.close();
        });
        server.start();
        String host = "http://127.0.0.1:" + server.getAddress().getPort();
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "kappfacebook");
        Activity_Main activity = launch().get();
        tap(activity, R.id.link);

        assertEquals("Enter a link", download(activity, " "));
        assertFalse(folder.exists());
        // The server has no handler for this path and answers with an error, so the stream fails
        // before the file is opened.
        assertEquals("Download failed", download(activity, host + "/missing.mp4"));
        assertFalse(new File(folder, "missing.mp4").exists());

        // The last path segment "clip" becomes clip.mp4, and the 33 bytes sent show as "33 B".
        assertEquals("Download finished", download(activity, host + "/videos/clip"));
        server.stop(0);
        File file = new File(folder, "clip.mp4");
        assertArrayEquals(video, Files.readAllBytes(file.toPath()));
        // Added once the file exists, and 3000 ms shows as 00:03.
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        // page 2 stood empty beside the link page: settling on it refreshes it
        tap(activity, R.id.list);
        assertEquals(List.of("clip.mp4|33 B|00:03"), rows(activity));
    }
}
