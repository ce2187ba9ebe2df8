/*
 * Hosts three pages in a ViewPager (main, link and list fragments), keeps them in step with a
 * bottom navigation bar, and shows an interstitial ad before many page changes. onCreate asks for
 * storage read and write permissions, loads one interstitial, then wires the bar and the pager.
 * Tapping a bar item shows the ad if it is loaded and switches page when the ad closes; otherwise
 * it switches at once. Pager callbacks go the other way: onPageSelected records the page and
 * checks the matching bar item, and settling on page 2 refreshes the list. On every resume the
 * locale persisted at creation is compared again, so a language change made elsewhere recreates
 * the activity.
 */
package app.elnobex.facedown.Activity;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.elnobex.facedown.Custom.Custom_Language;
import app.elnobex.facedown.Fragment.Fragment_List;
import app.elnobex.facedown.Fragment.Fragment_Main;
import app.elnobex.facedown.Fragment.Fragment_Url;
import app.elnobex.facedown.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.normal.TedPermission;

import java.util.List;

public class Activity_Main extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * The one interstitial loaded in onCreate, shared by the bar, scroll and idle callbacks; each
     * shows it only when isLoaded reports it ready.
     */
    private InterstitialAd interstitialAd;
    private ViewPager viewPager;
    /**
     * Index of the page last reported by onPageSelected (0 main, 1 link, 2 list); the idle handler
     * reads it to decide whether to refresh the list.
     */
    private int select;
    private BottomNavigationView navigation;
    /**
     * Created once with the activity and returned by the adapter for positions 0, 1 and 2, so the
     * instances called here, such as fragment_list, are the ones the pager shows.
     */
    private Fragment_Main fragment_main = new Fragment_Main();
    private Fragment_List fragment_list = new Fragment_List();
    private Fragment_Url fragment_url = new Fragment_Url(this);
    /**
     * Locale persisted when onCreate ran, the baseline for the check in onResume.
     */
    private String initialLocale;

    //퍼미션 부여 결과 확인(거부시 메시지를 띄우고 앱을 종료시킨다)
    PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {

            // deniedPermissions.toString() appends the names in list form on a new line after the
            // message.
            Toast.makeText(Activity_Main.this, getString(R.string.permission_message_not) + "\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The old pages' saved state is not handed on, so a rebuild shows the new fields below
        // instead of restored copies.
        super.onCreate(null);
        setContentView(R.layout.activity_main);

        // Read here so that onResume can tell whether another screen, such as the settings,
        // changed the language while this one was in the background.
        this.initialLocale = Custom_Language.getPersistedLocale(this);


        //퍼미션 확인 부분
        TedPermission.create()
                .setPermissionListener(permissionlistener)
                .setRationaleMessage(getString(R.string.permission_message))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .check();


        //애드몹 광고 초기화
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        AdRequest adRequest = new AdRequest.Builder().build();

        //Interstitial 동영상 광고
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.ad_video));
        // The request built above is used for this single load.
        interstitialAd.loadAd(adRequest);



        //뷰페이저
        viewPager = findViewById(R.id.viewPager);
        // The activity listens itself, so swipes also update select and the bar.
        viewPager.addOnPageChangeListener(this);

        //네비게이션 바
        //홈,링크,리스트 로 구성
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.home: {
                        //광고가 있으면 광고 먼저 보여주고 없으면 페이지 전환
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            // The close listener is set on each tap and replaces any earlier one,
                            // so when the ad closes the pager moves to the page of the latest tap.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    viewPager.setCurrentItem(0);
                                }
                            });
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    }
                    case R.id.link: {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    viewPager.setCurrentItem(1);
                                }
                            });
                        } else {
                            viewPager.setCurrentItem(1);
                        }
                        break;
                    }
                    case R.id.list: {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    viewPager.setCurrentItem(2);
                                }
                            });
                        } else {
                            viewPager.setCurrentItem(2);
                        }
                        break;
                    }

                }
                // Returning false leaves the tapped item unmarked by this listener; the check mark
                // is set in onPageSelected once the pager actually changes page.
                return false;
            }
        });

        //뷰페이저 설정
        //메인 부분과 링크부분 , 리스트 부분으로 구성
        FragmentPagerAdapter fragmentPagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public @Nullable
            Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return fragment_main;
                    case 1:
                        return fragment_url;
                    case 2:
                        return fragment_list;
                }
                // Not reached while getCount returns 3.
                return null;
            }

            @Override
            public int getCount() {
                return 3;
            }
        };

        // The adapter is set after both listeners are attached, so the first page report already
        // finds navigation assigned.
        viewPager.setAdapter(fragmentPagerAdapter);


    }

    //뒤로 가기 처리를 등록된 리스너에 위임
    public interface OnBackPressedListener {
        void onBackPressed();
    }

    OnBackPressedListener listener;

    /**
     * Only a Fragment_Main can register, so it has to implement OnBackPressedListener for this
     * assignment to compile; it stays registered until replaced.
     */
    public void setOnBackPressedListener(Fragment_Main listener) {
        this.listener = listener;
    }

    @Override
    public void onBackPressed() {
        // While a listener is set, back never reaches super, so the fragment alone decides what
        // back does.
        if (listener != null)
            listener.onBackPressed();
        else
            super.onBackPressed();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called for each scroll step; when the ad is ready it is shown, and its empty close
        // listener replaces any listener set by a bar tap.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
        }
    }

    @Override
    public void onPageSelected(int position) {
        select = position;
        // The pager index is used as the menu position, so the menu must list home, link and list
        // in that order.
        navigation.getMenu().getItem(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

        // The idle state is reached after onPageSelected has already stored the page in select.
        // The list refreshes only when the pager settles on page 2.
        if (state == ViewPager.SCROLL_STATE_IDLE) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (select == 2) {
                            fragment_list.onRefresh();
                        }
                    }
                });
            } else {

                if (select == 2) {
                    fragment_list.onRefresh();
                }
            }

        }

    }


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context before anything is inflated, so resources resolve in the
        // persisted language.
        super.attachBaseContext(Custom_Language.onAttach(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A missing persisted value skips the check; any difference recreates the activity so
        // attachBaseContext applies the new language.
        if (initialLocale != null && !initialLocale.equals(Custom_Language.getPersistedLocale(this))) {
            recreate();
        }
    }

}
