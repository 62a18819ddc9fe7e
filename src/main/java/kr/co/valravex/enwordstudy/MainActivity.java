/*
 * Runs a settings screen for the home-screen word widget, with a live preview that mirrors it.
 * Each control writes its choice to ConfigManager and then calls widgetUpdate, which redraws the
 * preview from ConfigManager through prView and sends a broadcast to DefaultWidget. So the preview
 * and the widget read the same stored values, and a handler has to store its value before calling
 * widgetUpdate. init loads the stored settings into the controls, on creation and on each new
 * intent. The activity also loads a banner ad and passes lifecycle events on to it.
 */
package kr.co.valravex.enwordstudy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSeekBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pes.androidmaterialcolorpickerdialog.ColorPicker;
import com.pes.androidmaterialcolorpickerdialog.ColorPickerCallback;

import kr.co.valravex.enwordstudy.manager.ConfigManager;
import kr.co.valravex.enwordstudy.widget.DefaultWidget;

/**
 * Settings and preview screen; all view fields are bound once in onCreate and used by the
 * handlers, init and prView.
 */
public class MainActivity extends AppCompatActivity {

    private Context context;

    private TextView txtWord;
    private TextView txtAns;

    private View backAns;
    private View backMain;

    private AppCompatRadioButton rdDark, rdLight;
    private AppCompatCheckBox chkAlway;
    private AppCompatSeekBar seekBar;
    private ImageView btnNext, btnSpeaker, btnSetting;

    /**
     * Colour swatches for the word and answer text; their background colours also seed the colour
     * picker.
     */
    private View backWordColor, backAnsColor;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FirebaseAnalytics.getInstance(this);

        MobileAds.initialize(getApplicationContext(), getString(R.string.ad_app_id));
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = this;
        txtWord = findViewById(R.id.txtWord);
        txtAns = findViewById(R.id.txtAns);
        backAns = findViewById(R.id.backAns);
        // The preview container is the widget-styled layout, so prView colours it the way the
        // widget would look.
        backMain = findViewById(R.id.defaultWidget);

        btnNext = findViewById(R.id.btnNext);
        btnSetting = findViewById(R.id.imgSetting);
        btnSpeaker = findViewById(R.id.imgSpeaker);

        rdDark = findViewById(R.id.rdDark);
        rdLight = findViewById(R.id.rdLight);
        seekBar = findViewById(R.id.seekBar);
        chkAlway = findViewById(R.id.chkAlway);

        backWordColor = findViewById(R.id.backWordColor);
        backAnsColor = findViewById(R.id.backAnsColor);

        // The picker opens on the swatch's current colour. The cast is safe to make because init
        // has already called setBackgroundColor, which leaves a ColorDrawable as the background.
        findViewById(R.id.btnWordColor).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {
                ColorDrawable buttonColor = (ColorDrawable) backWordColor.getBackground();
                int color = buttonColor.getColor();

                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                // Only red, green and blue are passed, so the picker starts fully opaque whatever
                // the swatch's alpha is.
                final ColorPicker cp = new ColorPicker(MainActivity.this, red, green, blue);
                cp.setCallback(new ColorPickerCallback() {
                    @Override
                    public void onColorChosen(int color) {
                        backWordColor.setBackgroundColor(color);
                        // Masking with 0xFFFFFF drops the alpha before formatting, so 0xFF3366CC
                        // is stored as "#3366CC", which Color.parseColor can read back in init.
                        String textColor = String.format("#%06X", (0xFFFFFF & color));
                        ConfigManager.setWordTextColor(context, textColor);
                        widgetUpdate();
                        cp.dismiss();
                    }
                });

                cp.show();

            }
        });

        // Same flow as the word colour picker, but it writes the answer text colour.
        findViewById(R.id.btnAnsColor).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View v) {

                ColorDrawable buttonColor = (ColorDrawable) backAnsColor.getBackground();
                int color = buttonColor.getColor();

                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);

                final ColorPicker cp = new ColorPicker(MainActivity.this, red, green, blue);
                cp.setCallback(new ColorPickerCallback() {
                    @Override
                    public void onColorChosen(int color) {
                        backAnsColor.setBackgroundColor(color);
                        String textColor = String.format("#%06X", (0xFFFFFF & color));
                        ConfigManager.setAnsTextColor(context, textColor);
                        widgetUpdate();
                        cp.dismiss();
                    }
                });

                cp.show();
            }
        });

        // The checkbox value is stored first, so prView inside widgetUpdate sees the new setting.
        // Turning it off puts the answer cover back at once.
        chkAlway.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setIsAlwayShowAns(context, chkAlway.isChecked());
                if (chkAlway.isChecked()) {
                    backAns.setVisibility(View.GONE);
                    txtAns.setVisibility(View.VISIBLE);
                } else {
                    backAns.setVisibility(View.VISIBLE);
                    txtAns.setVisibility(View.GONE);
                }
                widgetUpdate();
            }
        });

        // Only the final position of a drag is stored, so the widget is rebuilt once per drag and
        // not on every step of the progress.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ConfigManager.setAlphaValue(context, seekBar.getProgress());
                widgetUpdate();
            }
        });

        rdDark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setIsBlackType(context, true);
                widgetUpdate();
            }
        });

        rdLight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigManager.setIsBlackType(context, false);
                widgetUpdate();
            }
        });

        // Tapping the revealed answer covers it again, but only when always-show is off, so that
        // setting keeps the answer visible.
        txtAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ConfigManager.isAlwayShowAns(context)) {
                    backAns.setVisibility(View.VISIBLE);
                    txtAns.setVisibility(View.GONE);
                }
            }
        });

        // Tapping the cover reveals the sample answer, as a user would do on the widget.
        backAns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backAns.setVisibility(View.GONE);
                txtAns.setVisibility(View.VISIBLE);
            }
        });

        findViewById(R.id.btnEndStudy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubActivity.class);
                context.startActivity(intent);
            }
        });

        init();
    }

    /**
     * Reloads the controls from stored settings when the activity is brought back with a new
     * intent instead of being recreated.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        init();
    }


    @Override
    public void onPause() {
        // Ad pause, resume and destroy are forwarded from the activity lifecycle. The null checks
        // cover the case where the view was not found.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Copies stored settings into the controls and resets the preview to its covered-answer state.
     * It then calls widgetUpdate so the preview and the widget match those settings.
     */
    private void init() {
        // Both radio buttons are set explicitly, so the right one is checked whatever state they
        // were in before.
        if (ConfigManager.isBlackType(context)) {
            rdLight.setChecked(false);
            rdDark.setChecked(true);
        } else {
            rdDark.setChecked(false);
            rdLight.setChecked(true);
        }

        seekBar.setProgress(ConfigManager.getAlphaValue(context));

        // The preview always shows a fixed sample word and answer, not a word from the study list.
        txtWord.setText("apple");
        txtAns.setText("사과");
        txtAns.setVisibility(View.GONE);
        backAns.setVisibility(View.VISIBLE);

        chkAlway.setChecked(ConfigManager.isAlwayShowAns(context));

        backWordColor.setBackgroundColor(Color.parseColor(ConfigManager.getWordTextColor(context)));
        backAnsColor.setBackgroundColor(Color.parseColor(ConfigManager.getAnsTextColor(context)));

        widgetUpdate();
    }

    /**
     * Redraws the preview and then sends an explicit broadcast to DefaultWidget with a custom
     * action, so the widget can refresh from the same stored settings.
     */
    private void widgetUpdate() {
        prView();
        Intent widgetupdate = new Intent(context, DefaultWidget.class);
        widgetupdate.setAction("kr.co.valravex.enwordstudy.update");
        sendBroadcast(widgetupdate);
    }

    /**
     * Applies the stored theme, transparency and text colours to the preview views.
     */
    private void prView() {
        // The stored alpha hex string is put in front of the RGB digits below, giving the ARGB
        // string that Color.parseColor reads.
        String alpha = "#" + ConfigManager.getAlphaValueToHex(context);

        if (ConfigManager.isBlackType(context)) {
            backMain.setBackgroundColor(Color.parseColor(alpha + "000000"));
            // The answer cover is a translucent shade that contrasts with the theme: light on the
            // dark theme, dark on the light one.
            backAns.setBackgroundColor(Color.parseColor("#33FFFFFF"));
            btnNext.setImageResource(R.drawable.ic_forward_white_48dp);
            btnSpeaker.setImageResource(R.drawable.ic_record_voice_over_white_18dp);
            btnSetting.setImageResource(R.drawable.ic_settings_white_18dp);
        } else {
            backMain.setBackgroundColor(Color.parseColor(alpha + "FFFFFF"));
            backAns.setBackgroundColor(Color.parseColor("#33000000"));
            btnNext.setImageResource(R.drawable.ic_forward_black_48dp);
            btnSpeaker.setImageResource(R.drawable.ic_record_voice_over_black_18dp);
            btnSetting.setImageResource(R.drawable.ic_settings_black_18dp);
        }

        txtWord.setTextColor(Color.parseColor(ConfigManager.getWordTextColor(context)));
        txtAns.setTextColor(Color.parseColor(ConfigManager.getAnsTextColor(context)));

        // This only forces the answer to show. When the option is off, prView leaves visibility
        // alone, so refreshing colours does not re-cover an answer the user revealed.
        if (ConfigManager.isAlwayShowAns(context)) {
            backAns.setVisibility(View.GONE);
            txtAns.setVisibility(View.VISIBLE);
        }
    }


}
