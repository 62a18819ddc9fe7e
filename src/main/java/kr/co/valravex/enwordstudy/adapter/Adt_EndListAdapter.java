/*
 * Shows the finished-word list in a RecyclerView, one row per word with its answer and a remove
 * button. A press on remove moves that word from the stored end list back to the base list through
 * WordManager, saves the end list, and rebinds this adapter with the reloaded list. Row items
 * reach the click handler through the row view's tag, which onBindViewHolder sets.
 */
package kr.co.valravex.enwordstudy.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.valravex.enwordstudy.R;
import kr.co.valravex.enwordstudy.manager.WordManager;
import kr.co.valravex.enwordstudy.models.WordItem;

public class Adt_EndListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static String TAG = "Adt_EndListAdapter";

    /**
     * Passed to each holder so its click handler can reach the stored lists.
     */
    private Context mContext;
    /**
     * Null until bindData is first called; getItemCount returns 0 in that case.
     */
    private ArrayList<WordItem> items;


    public Adt_EndListAdapter(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Takes the list reference as given and redraws every row, since no finer change notification
     * is sent.
     */
    public void bindData(ArrayList<WordItem> items) {
        this.items  = items;
        this.notifyDataSetChanged();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_end_item, parent, false);
        return new ListItemHolder(view, this, mContext);
    }

    /**
     * Only one row layout exists, so the type check in onBindViewHolder always matches.
     */
    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder p_holder, int p_position) {
        WordItem item = items.get(p_position);
        // The tag is how onClick learns which word the row holds, because the holder keeps no item
        // field.
        p_holder.itemView.setTag(item);
        if (p_holder.getItemViewType() == 0) {
            ListItemHolder holder = (ListItemHolder) p_holder;
            holder.txtWord.setText(item.getE_word());
            holder.txtAns.setText(item.getE_ans());
        }
    }


    @Override
    public int getItemCount() {
        if(items == null)  return 0;

        return items.size();
    }


    public static class ListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Context context;
        private Adt_EndListAdapter adapter;

        public TextView txtWord, txtAns;

        public ListItemHolder(@NonNull View itemView, Adt_EndListAdapter adapter, Context context) {
                super(itemView);

                this.context = context;
                this.adapter = adapter;

            txtWord = itemView.findViewById(R.id.txtWord);
            txtAns = itemView.findViewById(R.id.txtAns);

            View btnRemove = itemView.findViewById(R.id.btnRemove);
            btnRemove.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A row that has not been bound yet has no tag, so the click does nothing.
            if (itemView.getTag() != null)  {
                WordItem wordItem = (WordItem) itemView.getTag();
                // Reloads the end list from storage instead of using the adapter's list, so the
                // saved list is what gets changed.
                ArrayList<WordItem> items = WordManager.getEndWordItems(context);

                for (WordItem item : items) {
                    // Matches on trimmed word text only, and moves just the first match if
                    // duplicates exist.
                    if (item.getE_word().equals(wordItem.getE_word())) {
                        WordManager.addBaseWordItems(context, item);
                        items.remove(item);
                        // Leaving the loop right after the removal avoids a
                        // ConcurrentModificationException from the for-each iterator.
                        break;
                    }
                }

                WordManager.setEndWordItems(context, items);
                // Rebinding with the saved list keeps the screen in step with storage.
                adapter.bindData(items);
            }
        }
    }



}
