/*
 * Starts the app the way a launcher would under Robolectric and prints the screen's state: its
 * title, the current pager page out of the page count, and each navigation item, marked [x] when
 * checked.
 */
package app.elnobex.facedown;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.Menu;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gun0912.tedpermission.provider.TedPermissionProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The start, not a test: mvn -q test -Dtest=Launch. Robolectric hosts the app; this prints the main screen. */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host's part: the manifest's provider, then its launcher activity
        Robolectric.setupContentProvider(TedPermissionProvider.class, app.getPackageName() + ".tedpermissionprovider");
        // The provider above must be in place before setup, which creates, starts and resumes the
        // activity in one call. The activity class comes from the launcher intent, so the main
        // screen is never named here.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();

        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        Menu menu = ((BottomNavigationView) activity.findViewById(R.id.navigation)).getMenu();
        System.out.println(activity.getTitle() + ": page " + viewPager.getCurrentItem() + " of " + viewPager.getAdapter().getCount());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println((menu.getItem(i).isChecked() ? "[x] " : "[ ] ") + menu.getItem(i).getTitle());
        }
    }
}
