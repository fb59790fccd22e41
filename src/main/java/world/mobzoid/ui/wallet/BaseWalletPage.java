/*
 * Keeps a filtered copy of a transaction list it shares with its creator, shows it in a
 * RecyclerView and asks for more data when scrolled to the end. The creator changes the shared
 * list, then calls notifyArrayDataBeenChanged, which refills the copy the adapter holds; grouping
 * is set separately through filter.
 */
package world.mobzoid.ui.wallet;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * One tab's list. Position 0 shows every transaction, 1 those that add to the balance and 2 those
 * that take from it.
 */
public class BaseWalletPage extends FrameLayout {
    private int position;
    /**
     * Owned by the caller and only read here; changes show only after notifyArrayDataBeenChanged.
     */
    private ArrayList<Transaction> transactions;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<Transaction> pageTransactions = new ArrayList<>();
    private LoadingMoreInterface loadingMoreInterface;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private WalletItemsAdapter adapter;

    public BaseWalletPage(Context context, int position, ArrayList<Transaction> transactions, LoadingMoreInterface loadingMoreInterface) {
        super(context);
        this.position = position;
        this.transactions = transactions;
        this.loadingMoreInterface = loadingMoreInterface;
        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new WalletItemsAdapter(context, pageTransactions);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires on every downward scroll event while the last row is visible, so loadMore
                // may be called several times in a row.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    BaseWalletPage.this.loadingMoreInterface.loadMore();
                }
            }
        });
        addView(recyclerView);
        // Called last, once the adapter exists, to fill the page from the list it was given.
        notifyArrayDataBeenChanged();
    }

    public void notifyArrayDataBeenChanged() {
        pageTransactions.clear();
        for (Transaction transaction : transactions) {
            // Example: 15.5 goes to pages 0 and 1, -20 to pages 0 and 2, and 0 only to page 0; any
            // position other than 0 or 1 acts as page 2.
            if (position == 0 || (position == 1 ? transaction.getBalanceDif() > 0 : transaction.getBalanceDif() < 0)) {
                pageTransactions.add(transaction);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void filter(int groupBy) {
        // DatesTest shows 1, 2 and 3 giving day, week and month headers; resetFilter uses 0.
        adapter.setGroupBy(groupBy);
        adapter.notifyDataSetChanged();
    }

    public void resetFilter() {
        filter(0);
    }

    public void backTop() {
        recyclerView.scrollToPosition(0);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }
}
