/*
 * Opens the learned-words screen with Robolectric and checks its list, pull-to-refresh, the
 * remove-all dialog and the per-row remove button. It also checks that the screen refuses to come
 * back from saved state. Before each test the pool holds one word, "pool". open() stores the
 * learned words before the activity is built, so the screen loads them on start. AsyncTask work
 * runs inline and the main looper is idled after each step, so the list and storage are settled
 * when asserted.
 */
package kr.co.valravex.enwordstudy;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import kr.co.valravex.enwordstudy.manager.WordManager;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SubActivity activity;
    private RecyclerView list;

    @Before
    public void loadInline() {
        // Runs AsyncTask bodies on the calling thread, so loading needs no background wait.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        WordManager.setBaseWordItems(app, Words.list("pool", "풀"));
    }

    private void open(String... learned) {
        WordManager.setEndWordItems(app, Words.list(learned));
        activity = Robolectric.buildActivity(SubActivity.class).setup().get();
        // Idles so the list load posted at start is done before the list view is read.
        shadowOf(getMainLooper()).idle();
        list = (RecyclerView) activity.findViewById(R.id.recyclerView);
    }

    private String word(View row) {
        return ((TextView) row.findViewById(R.id.txtWord)).getText().toString();
    }

    private String topWord() {
        // The child at (1, 1) is the row at the top of the list.
        return word(list.findChildViewUnder(1, 1));
    }

    private void answerRemoveAll(int button) {
        activity.findViewById(R.id.btnRemoveAll).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void showsLearnedWordsNewestOnTopAndRefreshReloads() {
        open("one", "하나", "two", "둘");
        assertEquals(2, list.getAdapter().getItemCount());
        // "two" was stored last and shows first, so the list is newest on top.
        assertEquals("two", topWord());

        WordManager.addEndWordItems(app, Words.list("three", "셋").get(0));
        activity.onRefresh();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("three", topWord());
        // The refresh must end by turning the spinner off.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void removeAllConfirmedMovesEveryWordBackToPool() {
        open("one", "하나", "two", "둘");
        answerRemoveAll(DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(WordManager.getEndWordItems(app).isEmpty());
        // Learned words go back to the end of the pool in stored order, after the word already
        // there.
        assertEquals(asList("pool", "one", "two"), Words.names(WordManager.getBaseWordItems(app)));
    }

    @Test
    public void removeAllCancelledKeepsEveryWord() {
        open("one", "하나", "two", "둘");
        answerRemoveAll(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(asList("one", "two"), Words.names(WordManager.getEndWordItems(app)));
        assertEquals(asList("pool"), Words.names(WordManager.getBaseWordItems(app)));
    }

    @Test
    public void rowRemoveMovesThatWordBackToPool() {
        open("one", "하나", "two", "둘");
        // The top row holds "two", the newest word, so that is the word removed.
        list.findChildViewUnder(1, 1).findViewById(R.id.btnRemove).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(asList("one"), Words.names(WordManager.getEndWordItems(app)));
        assertEquals(asList("pool", "two"), Words.names(WordManager.getBaseWordItems(app)));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("one", topWord());
    }

    @Test
    public void recreatedInstanceClosesItself() {
        // A non-null saved state means the system is recreating the screen, and the screen must
        // then finish at once.
        SubActivity recreated = Robolectric.buildActivity(SubActivity.class).create(new Bundle()).get();
        assertTrue(recreated.isFinishing());
    }
}
