/*
 * Robolectric tests of the main screen: the three-page pager kept in step with the bottom
 * navigation, the storage-permission refusal, the two-press exit, and a trip to settings that
 * switches the app to Korean. launch and tap are shared with VideoPagesTest, whose helpers add
 * videos and read list rows for the last test.
 */
package app.elnobex.facedown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import app.elnobex.facedown.Activity.Activity_Main;
import app.elnobex.facedown.Activity.Activity_Setting;
import app.elnobex.facedown.Custom.Custom_Language;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gun0912.tedpermission.TedPermissionActivity;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Activity_MainTest {

    /**
     * Registers the permission library's provider under the app's authority, as the manifest
     * would, and then setup runs the activity through create, start and resume.
     */
    static ActivityController<Activity_Main> launch() {
        Robolectric.setupContentProvider(TedPermissionProvider.class, "app.elnobex.facedown.tedpermissionprovider");
        return Robolectric.buildActivity(Activity_Main.class).setup();
    }

    /** Taps a navigation item and lets the pager settle. */
    static void tap(Activity_Main activity, int itemId) {
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(itemId);
        // Lets the main-thread work queued by the selection run, including the start of the
        // pager's scroll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Robolectric draws no frames: the scroll reaches its end in one and settles in the next
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        viewPager.computeScroll();
        viewPager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void threePagesFollowTheNavigation() {
        Activity_Main activity = launch().get();
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        // The pages are home 0, link 1 and list 2.
        assertEquals(3, viewPager.getAdapter().getCount());
        tap(activity, R.id.link);
        assertEquals(1, viewPager.getCurrentItem());
        tap(activity, R.id.list);
        assertEquals(2, viewPager.getCurrentItem());

        // Moving the pager directly must check the matching navigation item, so the two stay in
        // step both ways.
        viewPager.setCurrentItem(0);
        assertTrue(((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().findItem(R.id.home).isChecked());
    }

    @Test
    public void deniedStoragePermissionClosesTheScreen() {
        Activity_Main activity = launch().get();
        Application app = RuntimeEnvironment.getApplication();
        // The next started activity is the permission request screen that launch opened, and it is
        // built from that same intent.
        TedPermissionActivity ted = Robolectric.buildActivity(TedPermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // the rationale message comes first
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(ted).getLastRequestedPermission();
        // -1 is PackageManager.PERMISSION_DENIED, one entry for each of the two requested
        // permissions.
        ted.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1, -1});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Permission denied\n[" + Manifest.permission.WRITE_EXTERNAL_STORAGE + ", " + Manifest.permission.READ_EXTERNAL_STORAGE + "]",
                ShadowToast.getTextOfLatestToast());
        // The refusal ends the main activity, not just the permission screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backTwiceWithinTwoSecondsCloses() {
        Activity_Main activity = launch().get();
        activity.onBackPressed();
        assertEquals("Press back again to close", ShadowToast.getTextOfLatestToast());
        // 2500 ms is past the 2000 ms window, so the next press counts as a first press again: it
        // shows a second toast and does not finish.
        ShadowSystemClock.advanceBy(Duration.ofMillis(2500));
        activity.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(activity.isFinishing());

        // 1500 ms after that press is inside the window, so the activity finishes.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1500));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsFromHomeSwitchToKoreanAndThePagesStillWork() throws Exception {
        ActivityController<Activity_Main> main = launch();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).clearNextStartedActivities();
        main.get().findViewById(R.id.setting).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Activity_Setting.class.getName(), intent.getComponent().getClassName());
        // Pausing main follows the real order, where the settings screen covers it until it
        // resumes.
        main.pause();
        ActivityController<Activity_Setting> setting = Robolectric.buildActivity(Activity_Setting.class, intent).setup();

        setting.get().findViewById(R.id.korean).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The code can be read back at once because apply updates the in-memory preferences before
        // the disk write.
        assertEquals("ko", Custom_Language.getPersistedLocale(app));
        assertEquals("설정", setting.get().getString(R.string.setting));
        assertTrue(((RadioButton) setting.get().findViewById(R.id.korean)).isChecked());
        setting.get().findViewById(R.id.back).performClick();
        assertTrue(setting.get().isFinishing());

        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        Activity_Main activity = main.get();
        // The home item's Korean title shows that the Korean resources reached Activity_Main after
        // it resumed.
        assertEquals("홈", ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu().getItem(0).getTitle().toString());
        tap(activity, R.id.link);
        // The video is added while the link page shows, so the list row proves that settling on
        // the list page rereads the folder.
        VideoPagesTest.addVideo("later.mp4", "1000", 1);
        tap(activity, R.id.list);
        // The size reads 1B, with no space, under the Korean locale.
        assertEquals(List.of("later.mp4|1B|00:01"), VideoPagesTest.rows(activity));
    }
}
