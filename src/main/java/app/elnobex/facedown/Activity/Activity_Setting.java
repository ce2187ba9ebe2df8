/*
 * Preselects English or Korean from the persisted locale. A new choice is stored through
 * Custom_Language, and the screen is recreated so attachBaseContext picks it up.
 */
package app.elnobex.facedown.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;

import app.elnobex.facedown.Custom.Custom_Language;
import app.elnobex.facedown.R;

/**
 * The settings screen. Its back icon simply closes it. A language choice is persisted and applied
 * at once.
 */
public class Activity_Setting extends AppCompatActivity {

    private String initialLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);

        this.initialLocale = Custom_Language.getPersistedLocale(this);


        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //언어 선택(영어, 한국어)
        RadioGroup language = findViewById(R.id.language);
        // Anything but "ko", including a null persisted value, preselects English.
        language.check("ko".equals(initialLocale) ? R.id.korean : R.id.english);
        // The listener is attached after the preselection, so check above does not fire it or
        // recreate the screen.
        language.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than korean stores "en".
                Custom_Language.setLocale(Activity_Setting.this, checkedId == R.id.korean ? "ko" : "en");
                recreate();
            }
        });

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(Custom_Language.onAttach(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Catches a language changed on another screen while this one was paused; a null baseline
        // skips the check.
        if (initialLocale != null && !initialLocale.equals(Custom_Language.getPersistedLocale(this))) {
            recreate();
        }
    }
}
