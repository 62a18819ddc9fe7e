package kr.co.valravex.enwordstudy;

import java.util.ArrayList;
import java.util.List;

import kr.co.valravex.enwordstudy.models.WordItem;

/** Builds word lists for the tests and reads their words back. */
final class Words {

    /** Pairs of word and answer: list("one", "하나", "two", "둘"). */
    static ArrayList<WordItem> list(String... pairs) {
        ArrayList<WordItem> items = new ArrayList<>();
        for (int i = 0; i < pairs.length; i += 2) {
            WordItem item = new WordItem();
            item.setE_word(pairs[i]);
            item.setE_ans(pairs[i + 1]);
            items.add(item);
        }
        return items;
    }

    static List<String> names(List<WordItem> items) {
        List<String> names = new ArrayList<>();
        for (WordItem item : items) names.add(item.getE_word());
        return names;
    }
}
