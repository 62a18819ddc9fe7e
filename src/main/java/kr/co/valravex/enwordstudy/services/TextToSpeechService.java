/*
 * Speech runs in three asynchronous steps: onStartCommand keeps the strings and creates the
 * engine, the engine later calls onInit, and onInit queues every string with its index as the
 * utterance id. The progress listener stops the service once the last id finishes or any utterance
 * fails, and onDestroy then shuts the engine down. If the engine fails to start, or the list is
 * missing or empty, onInit stops the service at once.
 */
package kr.co.valravex.enwordstudy.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Speaks each string of the "text" extra in English, then shuts the engine down and stops itself.
 */
public class TextToSpeechService extends Service implements TextToSpeech.OnInitListener {

    private TextToSpeech tts;
    private ArrayList<String> texts;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        texts = intent.getStringArrayListExtra("text");
        tts = new TextToSpeech(this, this);
        return START_NOT_STICKY;
    }

    @Override
    public void onInit(int status) {
        if (status != TextToSpeech.SUCCESS || texts == null || texts.isEmpty()) {
            stopSelf();
            return;
        }

        // Ids are list indices, so three strings end with id "2". QUEUE_ADD plays them in order,
        // so that utterance finishes last.
        final String lastId = String.valueOf(texts.size() - 1);
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if (lastId.equals(utteranceId)) stopSelf();
            }

            @Override
            public void onError(String utteranceId) {
                stopSelf();
            }
        });
        tts.setLanguage(Locale.US);
        for (int i = 0; i < texts.size(); i++) {
            tts.speak(texts.get(i), TextToSpeech.QUEUE_ADD, null, String.valueOf(i));
        }
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
