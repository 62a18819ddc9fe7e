/*
 * Drives the home-screen widget through Robolectric's AppWidgetManager shadow: the tests place
 * widgets, send broadcasts to the widget's receiver, and read the views the shadow inflated from
 * its remote views. Clicks on those views fire their pending intents. Each step idles the main
 * looper, so the receiver or a started service has run before anything is checked. What the widget
 * shows comes from ConfigManager and WordManager storage, which the tests seed and read back
 * directly. Robolectric gives each test a fresh application, so nothing carries over between
 * tests.
 */
package kr.co.valravex.enwordstudy;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

import kr.co.valravex.enwordstudy.manager.ConfigManager;
import kr.co.valravex.enwordstudy.manager.WordManager;
import kr.co.valravex.enwordstudy.services.TextToSpeechService;
import kr.co.valravex.enwordstudy.widget.DefaultWidget;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DefaultWidgetTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);

    /** Places a widget on the home screen and sends the system's update broadcast. */
    private int placeAndUpdate() {
        int id = shadowOf(manager).createWidget(DefaultWidget.class, R.layout.widget_default);
        // The broadcast carries only the action and no widget ids. The first test checks that a
        // widget placed earlier, with no broadcast of its own, is drawn as well.
        send(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        return id;
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(app, DefaultWidget.class).setAction(action));
        // Broadcasts are delivered through the main looper, so without this idle the receiver
        // would not have run yet.
        shadowOf(getMainLooper()).idle();
    }

    private View view(int widget, int id) {
        return shadowOf(manager).getViewFor(widget).findViewById(id);
    }

    private String text(int widget, int id) {
        return ((TextView) view(widget, id)).getText().toString();
    }

    private void click(int widget, int id) {
        // The click sends the pending intent that the remote views set on this view, and the idle
        // delivers the resulting broadcast.
        view(widget, id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void assertAnswerShown(int widget, boolean shown) {
        // The answer text and its cover are opposites: shown means the text is VISIBLE and the
        // cover GONE, and covered is the reverse.
        assertEquals(shown ? View.VISIBLE : View.GONE, view(widget, R.id.txtAns).getVisibility());
        assertEquals(shown ? View.GONE : View.VISIBLE, view(widget, R.id.backAns).getVisibility());
    }

    @Test
    public void systemUpdateShowsOneWordCoveredInStoredStyleOnEveryWidget() {
        ConfigManager.setIsBlackType(app, false);
        ConfigManager.setAlphaValue(app, 50);
        ConfigManager.setWordTextColor(app, "#123456");
        int first = shadowOf(manager).createWidget(DefaultWidget.class, R.layout.widget_default);
        int second = placeAndUpdate();

        String word = WordManager.getCurrentWordItem(app).getE_word();
        for (int id : new int[]{first, second}) {
            assertEquals(word, text(id, R.id.txtWord));
            assertEquals(WordManager.getCurrentWordItem(app).getE_ans(), text(id, R.id.txtAns));
            assertAnswerShown(id, false);
            // Light theme at 50 percent: 50 percent of 255 is 127.5, which rounds to 128, giving
            // alpha 0x80 over white.
            assertEquals(0x80FFFFFF, ((ColorDrawable) view(id, R.id.defaultWidget).getBackground()).getColor());
            assertEquals(0x33000000, ((ColorDrawable) view(id, R.id.backAns).getBackground()).getColor());
            assertEquals(0xFF123456, ((TextView) view(id, R.id.txtWord)).getCurrentTextColor());
            assertEquals(R.drawable.ic_forward_black_48dp,
                    shadowOf(((ImageView) view(id, R.id.btnNext)).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void nextButtonMovesCurrentWordToLearnedAndShowsAnotherFromPool() {
        int id = placeAndUpdate();
        String first = text(id, R.id.txtWord);
        int pool = WordManager.getBaseWordItems(app).size();

        click(id, R.id.btnNext);

        String second = text(id, R.id.txtWord);
        // After next, the old word is the only learned word, the pool has shrunk by one, and the
        // new word is no longer in it, so the new word was drawn from the pool.
        assertNotEquals(first, second);
        assertEquals(asList(first), Words.names(WordManager.getEndWordItems(app)));
        assertEquals(pool - 1, WordManager.getBaseWordItems(app).size());
        assertFalse(Words.names(WordManager.getBaseWordItems(app)).contains(second));
    }

    @Test
    public void coverTapShowsAnswerAndAlwaysShowKeepsItOnRedraw() {
        int id = placeAndUpdate();
        click(id, R.id.backAns);
        assertAnswerShown(id, true);

        ConfigManager.setIsAlwayShowAns(app, true);
        // The app's own update action redraws the widget, and with always-show on the answer must
        // stay visible.
        send("kr.co.valravex.enwordstudy.update");
        assertAnswerShown(id, true);
    }

    @Test
    public void speakerButtonSpeaksCurrentWord() {
        int id = placeAndUpdate();
        click(id, R.id.btnSpeaker);

        Intent started = shadowOf(app).getNextStartedService();
        String word = text(id, R.id.txtWord);
        assertEquals(asList(word), started.getStringArrayListExtra("text"));

        ServiceController<TextToSpeechService> service =
                Robolectric.buildService(TextToSpeechService.class, started).create().startCommand(0, 1);
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The test triggers initialisation itself through the listener the shadow captured. US is
        // made available beforehand for the setLanguage call inside onInit.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        shadowOf(getMainLooper()).idle();

        assertEquals(asList(word), shadowOf(tts).getSpokenTextList());
        assertEquals(Locale.US, shadowOf(tts).getCurrentLanguage());
        // Idling ran the progress callbacks, so onDone for the only id, "0", has stopped the
        // service. Destroying the service must then shut the engine down.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertTrue(shadowOf(tts).isShutdown());
    }

    @Test
    public void speakerWithNoCurrentWordPlaysNothing() {
        // No widget was placed or updated, so no word is current, and the speaker action must
        // start no service.
        send("kr.co.valravex.enwordstudy.speaker");
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void settingsButtonOpensSettingsScreenOnTop() {
        int id = placeAndUpdate();
        click(id, R.id.btnSetting);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // NEW_TASK is required to start an activity from a non-activity context. CLEAR_TOP with
        // SINGLE_TOP reuses a settings screen that is already open instead of stacking another.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                started.getFlags());
    }

    @Test
    public void settingsChangeRedrawsSameWordCovered() {
        int id = placeAndUpdate();
        String word = text(id, R.id.txtWord);
        click(id, R.id.backAns);

        MainActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
        settings.findViewById(R.id.rdLight).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(word, text(id, R.id.txtWord));
        // The answer revealed before the settings change is covered again by the redraw.
        assertAnswerShown(id, false);
        // 0xCC is the alpha for 80 percent (204 of 255), the opacity this test expects with no
        // stored value.
        assertEquals(0xCCFFFFFF, ((ColorDrawable) view(id, R.id.defaultWidget).getBackground()).getColor());
    }

    @Test
    public void newWordVersionResetsListsAndCurrentWord() {
        WordManager.setBaseWordItems(app, Words.list("old", "옛"));
        WordManager.setEndWordItems(app, Words.list("done", "끝"));
        WordManager.setCurrentWordItem(app, Words.list("old", "옛").get(0));

        int id = placeAndUpdate();

        assertTrue(WordManager.getEndWordItems(app).isEmpty());
        // The pool holds every shipped word except the one drawn as current.
        assertEquals(WordManager.getStorageWordItems(app).size() - 1, WordManager.getBaseWordItems(app).size());
        assertTrue(Words.names(WordManager.getStorageWordItems(app)).contains(text(id, R.id.txtWord)));
    }
}
