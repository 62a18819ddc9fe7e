/*
 * Keeps the word-study lists in shared preferences as Gson JSON: a base list of words still to
 * draw, an end list of finished words, and the current word. The bundled asset words.txt is the
 * full source list. setNewVersion reloads it into the base list and clears the other two when the
 * word_version string resource changes. getSelectFromBaseWordItem draws a random word, removes it
 * from the base list and saves it as current, refilling from the asset when the base list is
 * empty.
 */
package kr.co.valravex.enwordstudy.manager;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.valravex.enwordstudy.R;
import kr.co.valravex.enwordstudy.models.WordItem;
import kr.co.valravex.enwordstudy.utils.SharedPreferencesUtil;

public class WordManager {

    public static boolean setNewVersion(Context context) {
        int version = SharedPreferencesUtil.getIntSharedPreference(context, "version", 0);
        // Integer.parseInt throws if the resource is not a plain integer.
        int wordsVersion = Integer.parseInt(context.getString(R.string.word_version));

        // The stored default is 0, so a first run resets the lists unless the resource is also 0.
        if (version != wordsVersion) {
            SharedPreferencesUtil.putSharedPreference(context, "version", wordsVersion);

            // 신규 버전 적용
            ArrayList<WordItem> items = getStorageWordItems(context);
            setEndWordItems(context, new ArrayList<>());
            setBaseWordItems(context, items);
            setCurrentWordItem(context, null);

            return true;
        } else {
            return false;
        }
    }


    public static ArrayList<WordItem> getStorageWordItems(Context context) {
        ArrayList<WordItem> data = null;
        String file = "words.txt";

        try {
            InputStream is = context.getAssets().open(file);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            // Decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(buffer);
            if(json != null && !json.equals("")) {
                data = new Gson().fromJson(json, new TypeToken<ArrayList<WordItem>>(){}.getType());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Callers always get a list: a read or parse failure, or an empty file, yields an empty
        // one.
        if(data == null)  data = new ArrayList<>();

        return data;
    }

    public static void setBaseWordItems(Context context, ArrayList<WordItem> items) {
        SharedPreferencesUtil.putSharedPreference(context, "base_words", new Gson().toJson(items));
    }

    public static void addBaseWordItems(Context context, WordItem item) {
        ArrayList<WordItem> items = getBaseWordItems(context);
        // A fresh item copies only the word and answer, so the stored entry does not share the
        // caller's object.
        WordItem addItem = new WordItem();
        addItem.setE_word(item.getE_word());
        addItem.setE_ans(item.getE_ans());
        items.add(addItem);
        setBaseWordItems(context, items);
    }

    public static ArrayList<WordItem> getBaseWordItems(Context context) {
        String strWords = SharedPreferencesUtil.getSharedPreference(context, "base_words", "");

        ArrayList<WordItem> words = new ArrayList<>();
        if (strWords != null && !strWords.equals("")) {
            // Gson gives null for a stored JSON "null", which is what saving a null list writes.
            words = new Gson().fromJson(strWords, new TypeToken<ArrayList<WordItem>>(){}.getType());
        }
        return words;
    }

    public static void setEndWordItems(Context context, ArrayList<WordItem> items) {
        SharedPreferencesUtil.putSharedPreference(context, "end_words", new Gson().toJson(items));
    }

    public static void addEndWordItems(Context context, WordItem item) {
        ArrayList<WordItem> items = getEndWordItems(context);
        if(items == null)   items = new ArrayList<>();
        items.add(item);
        setEndWordItems(context, items);
    }

    public static ArrayList<WordItem> getEndWordItems(Context context) {
        String strWords = SharedPreferencesUtil.getSharedPreference(context, "end_words", "");

        ArrayList<WordItem> words = new ArrayList<>();
        if (strWords != null && !strWords.equals("")) {
            words = new Gson().fromJson(strWords, new TypeToken<ArrayList<WordItem>>(){}.getType());
        }
        return words;
    }


    // 현재 단어 저장
    public static void setCurrentWordItem(Context context, WordItem item) {
        if(item == null) {
            SharedPreferencesUtil.putSharedPreference(context, "current_word", "");
        } else {
            SharedPreferencesUtil.putSharedPreference(context, "current_word", new Gson().toJson(item));
        }
    }

    // 현재 단어 가져옴
    public static WordItem getCurrentWordItem(Context context) {
        String strWord = SharedPreferencesUtil.getSharedPreference(context, "current_word", "");
        // An empty string is the marker written by setCurrentWordItem(null) for "no current word".
        return strWord.equals("") ? null : new Gson().fromJson(strWord, WordItem.class);
    }

    // 단어를 뽑고 최근 단어로 저장
    public static WordItem getSelectFromBaseWordItem(Context context) {
        ArrayList<WordItem> words = WordManager.getBaseWordItems(context);
        WordItem word = new WordItem();

        // An empty base list means every word has been drawn, so the asset list is reloaded and
        // the end list cleared to start a new round.
        if(words == null || words.size() == 0) {
            words = WordManager.getStorageWordItems(context);
            WordManager.setBaseWordItems(context, words);
            WordManager.setEndWordItems(context, new ArrayList<>());
        }

        // Shuffling the whole list and taking index 0 is a uniform random pick.
        Collections.shuffle(words);
        word.setE_ans(words.get(0).getE_ans());
        word.setE_word(words.get(0).getE_word());

        // Removing and saving the drawn word means each word comes up once per round until the
        // next refill.
        words.remove(0);

        WordManager.setBaseWordItems(context, words);
        WordManager.setCurrentWordItem(context, word);

        return word;
    }


}
