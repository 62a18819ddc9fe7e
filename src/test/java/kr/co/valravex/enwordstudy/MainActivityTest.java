/*
 * Opens the settings screen with Robolectric and checks that each control saves its value to
 * ConfigManager, redraws the in-screen widget preview and tells the widgets with the app's update
 * broadcast. Where a stored value matters, tests seed storage before open(). They then read back
 * the controls, the preview's colours and icons, and the saved settings. Colour choices go through
 * the picker dialog, which the tests drive by its child views in the order the picker builds them.
 */
package kr.co.valravex.enwordstudy;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import kr.co.valravex.enwordstudy.manager.ConfigManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;

    private ActivityController<MainActivity> open() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Clearing here leaves assertWidgetsTold only the broadcasts sent by the action under
        // test.
        shadowOf(app).clearBroadcastIntents();
        return controller;
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private int background(int id) {
        return ((ColorDrawable) view(id).getBackground()).getColor();
    }

    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean checked(int id) {
        return ((CompoundButton) view(id)).isChecked();
    }

    private void assertAnswerShown(boolean shown) {
        assertEquals(shown ? View.VISIBLE : View.GONE, view(R.id.txtAns).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, view(R.id.backAns).getVisibility());
    }

    private void assertWidgetsTold() {
        // Only the first broadcast since open() is checked, and only its action.
        assertEquals("kr.co.valravex.enwordstudy.update",
                shadowOf(app).getBroadcastIntents().get(0).getAction());
    }

    /** Opens the colour picker from a colour button, moves its bars to r, g, b and confirms. */
    private void pickColour(int button, int... rgb) {
        view(button).performClick();
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // Children of the picker layout: 0 is the swatch, 1 to 3 are the red, green and blue bars,
        // and 4 is the OK button.
        ViewGroup picker = (ViewGroup) content.getChildAt(0);
        assertEquals(255, ((SeekBar) picker.getChildAt(1)).getProgress()); // opens at the white swatch
        for (int i = 0; i < 3; i++) ((SeekBar) picker.getChildAt(i + 1)).setProgress(rgb[i]);
        picker.getChildAt(4).performClick();
        // The picker's OK button only passes the colour to its callback, so a closed dialog shows
        // that the screen's callback dismissed it.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void openLoadsStoredSettingsIntoControlsAndPreview() {
        ConfigManager.setIsBlackType(app, false);
        ConfigManager.setAlphaValue(app, 50);
        ConfigManager.setIsAlwayShowAns(app, true);
        ConfigManager.setWordTextColor(app, "#112233");
        open();

        assertTrue(checked(R.id.rdLight));
        assertFalse(checked(R.id.rdDark));
        assertEquals(50, ((SeekBar) view(R.id.seekBar)).getProgress());
        assertTrue(checked(R.id.chkAlway));
        // A stored "#112233" shows at full opacity, 0xFF112233, on the colour button and on the
        // preview word.
        assertEquals(0xFF112233, background(R.id.backWordColor));
        assertEquals(Color.BLACK, background(R.id.backAnsColor));
        // The preview shows the first word of the shipped word file.
        assertEquals("apple", ((TextView) view(R.id.txtWord)).getText().toString());
        assertEquals("사과", ((TextView) view(R.id.txtAns)).getText().toString());
        assertEquals(0xFF112233, ((TextView) view(R.id.txtWord)).getCurrentTextColor());
        assertAnswerShown(true);
        // 50 percent gives alpha 0x80 (127.5 rounded up) over the light theme's white.
        assertEquals(0x80FFFFFF, background(R.id.defaultWidget));
        assertEquals(R.drawable.ic_forward_black_48dp, icon(R.id.btnNext));
    }

    @Test
    public void themeRadioSavesFlipsDefaultColourAndRedrawsPreview() {
        open();
        view(R.id.rdLight).performClick();

        assertFalse(ConfigManager.isBlackType(app));
        // Switching to light replaced the dark theme's default word colour with black.
        assertEquals("#000000", ConfigManager.getWordTextColor(app));
        assertEquals(Color.BLACK, ((TextView) view(R.id.txtWord)).getCurrentTextColor());
        // No opacity was stored, and the light preview comes out at 0xCC, the alpha for 80
        // percent.
        assertEquals(0xCCFFFFFF, background(R.id.defaultWidget));
        assertEquals(0x33000000, background(R.id.backAns));
        assertEquals(R.drawable.ic_settings_black_18dp, icon(R.id.imgSetting));
        assertEquals(R.drawable.ic_record_voice_over_black_18dp, icon(R.id.imgSpeaker));
        assertWidgetsTold();
    }

    @Test
    public void opacityBarSavesPercentOnRelease() {
        open();
        SeekBar bar = (SeekBar) view(R.id.seekBar);
        bar.setProgress(30);
        // setProgress does not end a touch, so the test calls onStopTrackingTouch itself, which is
        // the point where the percent is saved.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);

        assertEquals(30, ConfigManager.getAlphaValue(app));
        // 30 percent of 255 is 76.5, which rounds to 77 = 0x4D, over the dark theme's black.
        assertEquals(0x4D000000, background(R.id.defaultWidget));
        assertWidgetsTold();
    }

    @Test
    public void alwaysShowBoxSavesAndShowsOrCoversAnswer() {
        open();
        view(R.id.chkAlway).performClick();
        assertTrue(ConfigManager.isAlwayShowAns(app));
        assertAnswerShown(true);
        assertWidgetsTold();

        // A second click unchecks the box and covers the answer again.
        view(R.id.chkAlway).performClick();
        assertFalse(ConfigManager.isAlwayShowAns(app));
        assertAnswerShown(false);
    }

    @Test
    public void wordColourPickedIsSavedAndShown() {
        open();
        pickColour(R.id.btnWordColor, 0x33, 0x66, 0x99);

        assertEquals("#336699", ConfigManager.getWordTextColor(app));
        assertEquals(0xFF336699, background(R.id.backWordColor));
        assertEquals(0xFF336699, ((TextView) view(R.id.txtWord)).getCurrentTextColor());
        assertWidgetsTold();
    }

    @Test
    public void answerColourPickedIsSavedAndShown() {
        open();
        // The saved hex uses upper-case letters and writes a zero channel as "00", so 0xAB, 0 and
        // 0x0C save "#AB000C".
        pickColour(R.id.btnAnsColor, 0xAB, 0, 0x0C);

        assertEquals("#AB000C", ConfigManager.getAnsTextColor(app));
        assertEquals(0xFFAB000C, background(R.id.backAnsColor));
        assertEquals(0xFFAB000C, ((TextView) view(R.id.txtAns)).getCurrentTextColor());
        // Picking an answer colour leaves the word colour at its dark-theme default.
        assertEquals("#FFFFFF", ConfigManager.getWordTextColor(app));
    }

    @Test
    public void previewCoverTapShowsAnswerAndAnswerTapCoversItUnlessAlwaysShown() {
        open();
        assertAnswerShown(false);
        view(R.id.backAns).performClick();
        assertAnswerShown(true);
        // Tapping the shown answer covers it again, unless always-show is on, as the last step
        // checks.
        view(R.id.txtAns).performClick();
        assertAnswerShown(false);

        view(R.id.chkAlway).performClick();
        view(R.id.txtAns).performClick();
        assertAnswerShown(true);
    }

    @Test
    public void learnedWordsButtonOpensSubActivity() {
        open();
        view(R.id.btnEndStudy).performClick();
        assertEquals(SubActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newIntentReloadsControlsFromStorage() {
        ActivityController<MainActivity> controller = open();
        ConfigManager.setIsBlackType(app, false);
        ConfigManager.setAlphaValue(app, 40);
        // Storage changes behind the open screen. A CLEAR_TOP | SINGLE_TOP intent, as the widget's
        // settings button sends, must make the screen reload its controls, and 40 percent gives
        // alpha 0x66 (102).
        controller.newIntent(new Intent(app, MainActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));

        assertTrue(checked(R.id.rdLight));
        assertEquals(40, ((SeekBar) view(R.id.seekBar)).getProgress());
        assertEquals(0x66FFFFFF, background(R.id.defaultWidget));
    }
}
