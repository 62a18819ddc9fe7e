/*
 * Shows the words already marked as learned and lets the user send them all back to the study
 * pool. onRefresh loads the learned list from WordManager on a background thread, binds it to the
 * adapter and then scrolls to the adapter's last position. The remove-all dialog clears the shown
 * list and rewrites both stored lists through WordManager. The isRun flag is shared between the
 * lifecycle methods and the delayed scroll, so the scroll does not touch the list after the
 * activity has finished.
 */
package kr.co.valravex.enwordstudy;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import kr.co.valravex.enwordstudy.adapter.Adt_EndListAdapter;
import kr.co.valravex.enwordstudy.manager.WordManager;
import kr.co.valravex.enwordstudy.models.WordItem;
import kr.co.valravex.enwordstudy.utils.CustomRecyclerDecoration;

/**
 * Learned-word list screen; pulling down on the swipe layout reloads the list through onRefresh.
 */
public class SubActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {

    private Context context;
    private Activity activity;

    private RecyclerView recycler;
    private Adt_EndListAdapter adapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private AdView mAdView;
    /**
     * True only while this instance is live; it is cleared on destroy and when a recreated
     * instance finishes itself.
     */
    private boolean isRun = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A recreated instance is closed instead of being restored
        if (savedInstanceState != null) {
            super.onCreate(savedInstanceState);
            finish();
            // The flag is cleared because onDestroy will not have run yet when a pending scroll
            // checks it.
            isRun=false;
            return;
        }

        isRun=true;

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub);

        FirebaseAnalytics.getInstance(this);

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        context = this;
        activity = this;

        mSwipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        recycler = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        // With reverse layout and stack-from-end both set, the order on screen is the reverse of
        // the adapter's index order.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recycler.setLayoutManager(layoutManager);
        recycler.setHasFixedSize(false);
        recycler.setVerticalScrollBarEnabled(true);
        // The 2 dp item spacing is converted to whole pixels for the decoration.
        recycler.addItemDecoration(new CustomRecyclerDecoration((int) convertDpToPixel(2, context)));
        recycler.setItemAnimator(new DefaultItemAnimator());
        adapter = new Adt_EndListAdapter(activity);
        recycler.setAdapter(adapter);

        findViewById(R.id.btnRemoveAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The message text says all learned words will be deleted and restored so they can
                // appear again.
                AlertDialog.Builder ad = new AlertDialog.Builder(context);
                ad.setTitle("모두 비우기")
                        .setMessage("학습된 단어를 모두 삭제후 다시 노출 될 수 있도록 복구 시킵니다.")
                        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();

                                // The shown list is emptied at once, before the stored lists are
                                // rewritten.
                                adapter.bindData(new ArrayList<WordItem>());

                                ArrayList<WordItem> endItems = WordManager.getEndWordItems(context);
                                ArrayList<WordItem> baseItems = WordManager.getBaseWordItems(context);
                                // Learned items are added after the existing base items. For
                                // example, 10 base and 3 learned words become 13 base and 0
                                // learned.
                                baseItems.addAll(endItems);

                                WordManager.setEndWordItems(context, new ArrayList<WordItem>());
                                WordManager.setBaseWordItems(context, baseItems);
                            }
                        })
                        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                ad.create().show();

            }
        });

        // The spinner is shown by hand because calling onRefresh directly does not trigger the
        // swipe animation.
        mSwipeRefreshLayout.setRefreshing(true);
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // The stored list is read off the main thread; the adapter and views are touched only in
        // onPostExecute, which runs on the main thread.
        new AsyncTask<Void, Void, ArrayList<WordItem>>() {
            @Override
            protected ArrayList<WordItem> doInBackground(Void... params) {
                return WordManager.getEndWordItems(context);
            }

            @Override
            protected void onPostExecute(ArrayList<WordItem> wordItemArray) {
                // A null result keeps whatever the adapter already holds.
                if (wordItemArray != null)
                    adapter.bindData(wordItemArray);

                try {
                    // The scroll is posted with a short delay so it runs in a later message, after
                    // the newly bound data has had a chance to be laid out.
                    recycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {

                                if(isRun)
                                    recycler.scrollToPosition(adapter.getItemCount() - 1);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 10);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The spinner is stopped in every case, including when nothing was loaded.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }.execute();

    }

    @Override
    public void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdView != null)
            mAdView.resume();
    }

    @Override
    public void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();

        // Clearing the flag stops a pending delayed scroll from acting on this destroyed activity.
        isRun=false;
        super.onDestroy();
    }

    /**
     * Scales dp by densityDpi divided by 160 (DENSITY_DEFAULT). For example, 2 dp at 480 dpi is 2
     * × 3 = 6 px; the caller then truncates the result to an int.
     */
    private float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
    }

}
