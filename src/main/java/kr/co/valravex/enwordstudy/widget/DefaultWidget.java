/*
 * Runs a home-screen widget that shows one word with its answer, plus buttons to speak the word,
 * open the main screen, skip to the next word and reveal the answer. Each button fires a broadcast
 * back to this same class with a custom action string, and onReceive branches on that action. Most
 * branches end by calling initUI, which redraws every placed instance of the widget from
 * WordManager's current word and ConfigManager's display settings. The answer stays covered unless
 * the always-show setting is on or the redraw comes from the show-answer action.
 */
package kr.co.valravex.enwordstudy.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.util.ArrayList;

import kr.co.valravex.enwordstudy.MainActivity;
import kr.co.valravex.enwordstudy.R;
import kr.co.valravex.enwordstudy.manager.ConfigManager;
import kr.co.valravex.enwordstudy.manager.WordManager;
import kr.co.valravex.enwordstudy.models.WordItem;
import kr.co.valravex.enwordstudy.services.TextToSpeechService;

public class DefaultWidget extends AppWidgetProvider {
    private static final String TAG = "MyCustomWidget";

    /**
     * Set to the Context passed to onUpdate; the methods below all use their own Context parameter
     * instead.
     */
    private Context context;

    @Override
    public void onEnabled(Context context) {
        Log.i(TAG, "======================= onEnabled() =======================");
        super.onEnabled(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Log.i(TAG, "======================= onUpdate() =======================");
        this.context = context;
        // The base onUpdate draws nothing here; the visible refresh for a system update comes from
        // the ACTION_APPWIDGET_UPDATE branch in onReceive, which runs after super.onReceive has
        // called this method.
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        Log.i(TAG, "======================= onDeleted() =======================");
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        Log.i(TAG, "======================= onDisabled() =======================");
        super.onDisabled(context);
    }

    /**
     * Builds one RemoteViews and pushes that same instance to every id in appWidgetIds, so all
     * copies of the widget look alike; an empty array updates nothing. isAnsCall is true only on
     * the show-answer path.
     */
    public void initUI(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, boolean isAnsCall) {
        Log.i(TAG, "======================= initUI() =======================");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_default);

        // Runs before the word is read, so the word shown comes from the data WordManager holds
        // after this call.
        WordManager.setNewVersion(context); // 위젯 UI 업데이트시 항상 최신 버전 유지
        WordItem wordItem = WordManager.getCurrentWordItem(context);
        if (wordItem == null) {
            // With no current word yet, one is picked from the base word list so the widget has
            // something to show.
            wordItem = WordManager.getSelectFromBaseWordItem(context);
        }

        // GESTURES
        // SPEAKER
        Intent intentSpeaker = new Intent(context, DefaultWidget.class);
        intentSpeaker.setAction("kr.co.valravex.enwordstudy.speaker");
        // All four buttons use request code 0, but their Intents have different actions, so
        // Android treats them as separate PendingIntents and each button keeps its own target.
        PendingIntent pendingIntentSpeaker = PendingIntent.getBroadcast(context, 0, intentSpeaker, 0);
        views.setOnClickPendingIntent(R.id.btnSpeaker, pendingIntentSpeaker);

        // SETTING
        Intent intentMain = new Intent(context, DefaultWidget.class);
        intentMain.setAction("kr.co.valravex.enwordstudy.main");
        PendingIntent pendingIntentMain = PendingIntent.getBroadcast(context, 0, intentMain, 0);
        views.setOnClickPendingIntent(R.id.btnSetting, pendingIntentMain);

        // NEXT
        Intent intentNext = new Intent(context, DefaultWidget.class);
        intentNext.setAction("kr.co.valravex.enwordstudy.next");
        PendingIntent pendingIntentNext = PendingIntent.getBroadcast(context, 0, intentNext, 0);
        views.setOnClickPendingIntent(R.id.btnNext, pendingIntentNext);

        // ANSWER
        Intent intentAns = new Intent(context, DefaultWidget.class);
        intentAns.setAction("kr.co.valravex.enwordstudy.show_ans");
        PendingIntent pendingIntentAns = PendingIntent.getBroadcast(context, 0, intentAns, 0);
        views.setOnClickPendingIntent(R.id.backAns, pendingIntentAns);

        // The answer text shows when always-show is on, or when always-show is off and isAnsCall
        // is true; only with both false does the backAns cover stay visible and txtAns stay
        // hidden.
        if (ConfigManager.isAlwayShowAns(context)) {
            views.setViewVisibility(R.id.backAns, View.GONE);
            views.setViewVisibility(R.id.txtAns, View.VISIBLE);
        } else {
            if (isAnsCall) {
                views.setViewVisibility(R.id.backAns, View.GONE);
                views.setViewVisibility(R.id.txtAns, View.VISIBLE);
            } else {
                views.setViewVisibility(R.id.backAns, View.VISIBLE);
                views.setViewVisibility(R.id.txtAns, View.GONE);
            }
        }

        // 단어와 답 업데이트
        views.setTextViewText(R.id.txtWord, wordItem.getE_word());
        views.setTextViewText(R.id.txtAns, wordItem.getE_ans());

        // The alpha hex is put in front of a six-digit colour to form #AARRGGBB; for example, the
        // two digits 80 give #80000000, a half-transparent black background.
        String alpha = "#" + ConfigManager.getAlphaValueToHex(context);
        if (ConfigManager.isBlackType(context)) {
            views.setInt(R.id.defaultWidget, "setBackgroundColor", Color.parseColor(alpha + "000000"));
            // The answer cover uses a low-alpha (0x33) tint of the opposite colour so it stays
            // visible on either background, and the icons switch to match.
            views.setInt(R.id.backAns, "setBackgroundColor", Color.parseColor("#33FFFFFF"));
            views.setImageViewResource(R.id.btnNext, R.drawable.ic_forward_white_48dp);
            views.setImageViewResource(R.id.imgSetting, R.drawable.ic_settings_white_18dp);
            views.setImageViewResource(R.id.imgSpeaker, R.drawable.ic_record_voice_over_white_18dp);
        } else {
            views.setInt(R.id.defaultWidget, "setBackgroundColor", Color.parseColor(alpha + "FFFFFF"));
            views.setInt(R.id.backAns, "setBackgroundColor", Color.parseColor("#33000000"));
            views.setImageViewResource(R.id.btnNext, R.drawable.ic_forward_black_48dp);
            views.setImageViewResource(R.id.imgSetting, R.drawable.ic_settings_black_18dp);
            views.setImageViewResource(R.id.imgSpeaker, R.drawable.ic_record_voice_over_black_18dp);
        }

        // The configured text colours must be strings that Color.parseColor accepts, or it throws
        // IllegalArgumentException and the widget is not updated.
        views.setTextColor(R.id.txtWord, Color.parseColor(ConfigManager.getWordTextColor(context)));
        views.setTextColor(R.id.txtAns, Color.parseColor(ConfigManager.getAnsTextColor(context)));

        for (int appWidgetId : appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Called first so the base class can route the standard widget actions to onUpdate,
        // onDeleted, onEnabled and onDisabled before the custom actions are checked.
        super.onReceive(context, intent);
        String action = intent.getAction();

        Log.d(TAG, "onReceive() action = " + action);
        if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            // Uses the runtime class name to look up the ids of every placed instance of this
            // widget, so redraws reach all of them and not only the one tapped.
            ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());

            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
            initUI(context, appWidgetManager, appWidgetIds, false);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {

        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {

        } else if (action.equals("kr.co.valravex.enwordstudy.speaker")) {
            // Only the current word is spoken; if there is none, no service is started. The word
            // goes to TextToSpeechService as a one-item list under the "text" extra.
            try {
                ArrayList<String> wordList = new ArrayList<>();
                WordItem wordItem = WordManager.getCurrentWordItem(context);
                if (wordItem == null) {
                    return;
                }
                wordList.add(wordItem.getE_word());

                // play words
                Intent intentSpeaker = new Intent(context, TextToSpeechService.class);
                intentSpeaker.putStringArrayListExtra("text", wordList);
                context.startService(intentSpeaker);
            } catch (Exception e) {
                Log.e(TAG, "onReceive() speaker failed", e);
            }
        } else if (action.equals("kr.co.valravex.enwordstudy.main")) {
            try {
                Intent intentMain = new Intent(context, MainActivity.class);
                // NEW_TASK is required to start an activity from a receiver context; CLEAR_TOP
                // with SINGLE_TOP brings an existing MainActivity to the front instead of stacking
                // a new one.
                intentMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                PendingIntent pendingIntentMain = PendingIntent.getActivity(context, 0, intentMain, 0);
                pendingIntentMain.send();
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (action.equals("kr.co.valravex.enwordstudy.next")) { // 다음 문제
            try {
                // The current word is handed to addEndWordItems before a new one is chosen;
                // getSelectFromBaseWordItem's return value is ignored, and initUI then reads
                // whatever word WordManager now treats as current.
                WordManager.setNewVersion(context);
                WordItem currentWordItem = WordManager.getCurrentWordItem(context);
                if (currentWordItem !=  null) {
                    WordManager.addEndWordItems(context, currentWordItem);
                }
                WordManager.getSelectFromBaseWordItem(context);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());

                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
                // The answer is covered again for the new word, since isAnsCall is false.
                initUI(context, appWidgetManager, appWidgetIds, false);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (action.equals("kr.co.valravex.enwordstudy.update")) { // 위젯 갱신
            try {
                // A refresh with no change of word: the data is brought up to date and the widget
                // is redrawn with the answer covered.
                WordManager.setNewVersion(context);

                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());

                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
                initUI(context, appWidgetManager, appWidgetIds, false);
            } catch (Exception e) {
                e.getStackTrace();
            }
        } else if (action.equals("kr.co.valravex.enwordstudy.show_ans")) { // 답 보기
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                ComponentName thisAppWidget = new ComponentName(context.getPackageName(), getClass().getName());

                int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisAppWidget);
                // The word stays the same and only the answer is shown; any later redraw with
                // isAnsCall false covers it again, unless always-show is on.
                initUI(context, appWidgetManager, appWidgetIds, true);
            } catch (Exception e) {
                e.getStackTrace();
            }
        }
    }

}
