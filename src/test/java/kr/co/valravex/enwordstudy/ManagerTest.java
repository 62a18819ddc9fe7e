/*
 * Checks ConfigManager and WordManager against fresh storage: the opacity hex string, how a theme
 * flip changes the stored colours, the word-version reset, the pool refill and the shipped word
 * file.
 */
package kr.co.valravex.enwordstudy;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import kr.co.valravex.enwordstudy.manager.ConfigManager;
import kr.co.valravex.enwordstudy.manager.WordManager;
import kr.co.valravex.enwordstudy.models.WordItem;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules that the settings screen and the widget rest on. */
@RunWith(RobolectricTestRunner.class)
public class ManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void alphaStringRoundsPercentAndPadsToTwoDigits() {
        // The percent is scaled to 0-255 and rounded: 80 gives 204 = CC, and 5 gives 12.75, which
        // rounds to 13 and is padded to 0D.
        assertEquals("CC", ConfigManager.getAlphaString(80));
        assertEquals("0D", ConfigManager.getAlphaString(5));
        assertEquals("FF", ConfigManager.getAlphaString(100));
        assertEquals("00", ConfigManager.getAlphaString(0));
    }

    @Test
    public void themeFlipChangesOnlyColoursAtOtherThemesDefault() {
        // A non-default answer colour, which neither theme flip may change.
        ConfigManager.setAnsTextColor(app, "#123456");

        ConfigManager.setIsBlackType(app, false);
        // The word colour starts at the dark default, so the flip to light sets black, and the
        // flip back to dark sets white.
        assertEquals("#000000", ConfigManager.getWordTextColor(app));
        assertEquals("#123456", ConfigManager.getAnsTextColor(app));

        ConfigManager.setIsBlackType(app, true);
        assertEquals("#ffffff", ConfigManager.getWordTextColor(app));
        assertEquals("#123456", ConfigManager.getAnsTextColor(app));
    }

    @Test
    public void newVersionResetsListsOnlyWhenVersionDiffers() {
        // Fresh storage has no saved version, so the first call reports a new one. The second call
        // finds the same version and must keep both lists.
        assertTrue(WordManager.setNewVersion(app));
        WordManager.setBaseWordItems(app, Words.list("pool", "풀"));
        WordManager.setEndWordItems(app, Words.list("done", "끝"));

        assertFalse(WordManager.setNewVersion(app));
        assertEquals(asList("pool"), Words.names(WordManager.getBaseWordItems(app)));
        assertEquals(asList("done"), Words.names(WordManager.getEndWordItems(app)));
    }

    @Test
    public void emptyPoolRefillsFromWordsFileAndClearsLearned() {
        WordManager.setEndWordItems(app, Words.list("done", "끝"));

        // The pool starts empty, so selecting refills it from the 30 shipped words, takes one as
        // current and empties the learned list, which leaves 29 in the pool.
        WordItem word = WordManager.getSelectFromBaseWordItem(app);

        ArrayList<WordItem> base = WordManager.getBaseWordItems(app);
        assertEquals(WordManager.getStorageWordItems(app).size() - 1, base.size());
        assertFalse(Words.names(base).contains(word.getE_word()));
        assertTrue(WordManager.getEndWordItems(app).isEmpty());
        assertEquals(word.getE_word(), WordManager.getCurrentWordItem(app).getE_word());
    }

    @Test
    public void storageWordsReadTheShippedFile() {
        ArrayList<WordItem> words = WordManager.getStorageWordItems(app);
        // These numbers and the first entry depend on the shipped file, so editing that file
        // breaks them and every test that expects "apple".
        assertEquals(30, words.size());
        assertEquals("apple", words.get(0).getE_word());
        assertEquals("사과", words.get(0).getE_ans());
    }
}
