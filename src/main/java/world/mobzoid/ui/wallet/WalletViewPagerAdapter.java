/*
 * Supplies the ViewPager with three BaseWalletPage views, all built on the same transactions list.
 * Each page is created by instantiateItem and stored in baseWalletPages at its position, so the
 * activity can pass data changes and grouping to the pages. A slot stays null until its page is
 * first instantiated.
 */
package world.mobzoid.ui.wallet;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class WalletViewPagerAdapter extends PagerAdapter {
    private BaseWalletPage[] baseWalletPages;
    private LoadingMoreInterface loadingMoreInterface;
    private Context context;

    public WalletViewPagerAdapter(Context context, ArrayList<Transaction> data, LoadingMoreInterface loadingMoreInterface) {
        super();
        // getCount returns a constant, so it can size the array before the other fields are set.
        baseWalletPages = new BaseWalletPage[getCount()];
        this.transactions = data;
        this.loadingMoreInterface = loadingMoreInterface;
        this.context = context;
    }

    private ArrayList<Transaction> transactions;

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page is its own view, so identity comparison is enough.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseWalletPage page = new BaseWalletPage(context, position, transactions, loadingMoreInterface);
        baseWalletPages[position] = page;
        container.addView(baseWalletPages[position]);
        return baseWalletPages[position];
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is removed; the array still holds the page, so later broadcasts still
        // reach it.
        container.removeView((View) object);
    }

    public void notifyPagesDataBeenChanged() {
        for (BaseWalletPage baseWalletPage : baseWalletPages) {
            // The null check skips pages that have not been instantiated yet.
            if (baseWalletPage != null) {
                baseWalletPage.notifyArrayDataBeenChanged();
            }
        }
    }

    public void backTopPage(int currentPosition) {
        baseWalletPages[currentPosition].backTop();
    }

    public void resetFilter() {
        for (BaseWalletPage page : baseWalletPages) {
            page.resetFilter();
        }
    }

    public void filterPages(int groupBy) {
        for (BaseWalletPage page : baseWalletPages) {
            page.filter(groupBy);
        }
    }

    public RecyclerView getRecyclerView(int currentPosition) {
        return baseWalletPages[currentPosition].getRecyclerView();
    }
}
