/*
 * Shows the user's balance-history transactions in three swipeable tabs, and lets them choose a
 * date range and a day, week or month grouping. createView builds the action bar and layout, then
 * initializeView connects the pager adapter and pull-to-refresh and starts the first update.
 * update sends one balance-history request for startDate to endDate, and its success handler
 * refills the transactions list, which is the same list object the pager adapter holds, and then
 * tells the pages to redraw. The filter dialog edits startDate, endDate and groupBy and then calls
 * update again. onFragmentDestroy cancels a request that is still running.
 */
package world.mobzoid.ui.wallet;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;

import world.mobzoid.android.LocaleController;
import world.mobzoid.android.R;
import world.mobzoid.api.MCallback;
import world.mobzoid.api.MobzoidApi;
import world.mobzoid.api.models.BalanceHistoryResponse;
import world.mobzoid.api.requestModels.GetBalanceHistoryRequest;
import world.mobzoid.ui.ActionBar.ActionBar;
import world.mobzoid.ui.ActionBar.AlertDialog;
import world.mobzoid.ui.ActionBar.BaseFragment;
import world.mobzoid.ui.ActionBar.Theme;
import world.mobzoid.ui.Components.LayoutHelper;

public class WalletActivity extends BaseFragment implements LoadingMoreInterface {
    /**
     * Menu id of the filter icon, matched in onItemClick; the back button arrives there as -1.
     */
    int filterId = 1;
    /**
     * Shared with the pager adapter, so it is cleared and refilled in place and never reassigned;
     * the pages keep reading this same object.
     */
    private ArrayList<Transaction> transactions = new ArrayList<>();
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WalletViewPagerAdapter adapter;
    /**
     * Range bounds in the string format made by Utils.createDateForWalletResponse; each request
     * sends them and the filter dialog shows and edits them.
     */
    private String startDate;
    private String endDate;

    /**
     * True from the start of update until the callback's ffinally runs, so only one
     * balance-history request is in flight at a time.
     */
    private boolean isUpdating;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Most recent request, kept so onFragmentDestroy can cancel it.
     */
    private Call call;

    /**
     * 0 means no grouping, 1 day, 2 week, 3 month; showSortDialog maps the radio buttons to these
     * values and passes them to the pages through adapter.filterPages.
     */
    private int groupBy = 0;

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The request is cancelled only if it exists and was not already cancelled, and the
        // reference is then dropped.
        if (call != null && !call.isCanceled()) {
            call.cancel();
            call = null;
        }
    }

    @Override
    public View createView(Context context) {
        // Runs first so that startDate and endDate exist before initializeView triggers the first
        // update.
        setStartDate();
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(false);
        actionBar.setTitle(LocaleController.getString("Transactions", R.string.Transactions));
        actionBar.setCastShadows(false);
        actionBar.createMenu().addItem(filterId, R.drawable.ic_filter);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == filterId) {
                    showSortDialog(getParentActivity());
                }
            }
        });
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme.getColor("windowBackgroundGray"));
        // fragmentView must be set before initializeView, which finds the tabs, pager and refresh
        // layout through it.
        fragmentView = frameLayout;
        View view = LayoutInflater.from(context).inflate(R.layout.wallet_activity, frameLayout, false);
        // Consume all touches so they don't reach the views below
        view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        frameLayout.addView(view, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        initializeView(context);
        return fragmentView;
    }

    private void initializeView(Context context) {
        tabLayout = fragmentView.findViewById(R.id.wallet_tabs);
        viewPager = fragmentView.findViewById(R.id.wallet_viewpager);
        swipeRefreshLayout = fragmentView.findViewById(R.id.swipe_refresh);
        adapter = new WalletViewPagerAdapter(context, transactions, this);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 3 keeps every created page attached, so pages are not
        // destroyed and rebuilt when the user swipes between tabs.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // The order must match the pages 0..2 and the adapter's fixed count of 3, or
        // getTabAt/tabTitles[i] run out of range.
        String[] tabTitles = new String[]{context.getResources().getString(R.string.all),
                context.getResources().getString(R.string.incoming),
                context.getResources().getString(R.string.outgoing)};
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles[i]);
        }
        // Pull-to-refresh reloads the same date range through the same guarded update path.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                update();
            }
        });
        update();
    }

    private void update() {
        // When a request is already running, a second pull only hides the spinner; the running
        // request's ffinally clears isUpdating later.
        if (isUpdating) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        isUpdating = true;
        swipeRefreshLayout.setRefreshing(true);
        // The request is built from the current startDate and endDate, so date changes made in the
        // dialog take effect on the next call.
        GetBalanceHistoryRequest getWalletReq = new GetBalanceHistoryRequest(startDate, endDate);
        call = MobzoidApi.getInstance().getBalanceHistory(getWalletReq);
        call.enqueue(new MCallback<BalanceHistoryResponse>() {
            @Override
            public void onSuccess(BalanceHistoryResponse response) {
                updateDataOnScreen(response.getData().getHistory());
            }

            @Override
            public void ffinally() {
                // Clears the guard so later refreshes can start again, and stops the spinner.
                isUpdating = false;
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Replaces the list contents in place and redraws every created page; a null history leaves
     * the list empty, so the pages show no rows rather than the old ones.
     */
    private void updateDataOnScreen(ArrayList<Transaction> receivedTransactions) {
        transactions.clear();
        if (receivedTransactions == null) {
            adapter.notifyPagesDataBeenChanged();
            return;
        }
        transactions.addAll(receivedTransactions);
        adapter.notifyPagesDataBeenChanged();
    }

    @Override
    public void loadMore() {

    }

    /**
     * Sets the default range: endDate is now, and startDate is the last day of the previous month
     * at the same time of day. For example, on 15 March the range runs from the last day of
     * February to 15 March. Clear also uses this method to reset the range.
     */
    private void setStartDate() {
        Calendar cal = Calendar.getInstance();
        endDate = Utils.createDateForWalletResponse(cal.getTimeInMillis());
        // Day 0 rolls back to the last day of the previous month
        cal.set(Calendar.DAY_OF_MONTH, 0);
        startDate = Utils.createDateForWalletResponse(cal.getTimeInMillis());
    }

    /**
     * Builds the filter dialog, prefilled from the current startDate, endDate and groupBy. One
     * click listener handles every control by its view id.
     */
    private void showSortDialog(Context context) {
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sort, null, false);
        AlertDialog alertDialog = new AlertDialog
                .Builder(context)
                .setView(view)
                .create();
        alertDialog.setCancelable(true);
        RadioGroup radioGroup = view.findViewById(R.id.radio_group);
        EditText from = view.findViewById(R.id.from_input);
        EditText to = view.findViewById(R.id.to_input);
        from.setText(Utils.createDateForWalletResponseDialog(startDate));
        to.setText(Utils.createDateForWalletResponseDialog(endDate));
        // When groupBy is 0, check stays -1, and RadioGroup.check(-1) clears the selection so that
        // no grouping button appears chosen.
        int check = -1;
        switch (groupBy) {
            case 1: {
                check = R.id.day;
                break;
            }
            case 2: {
                check = R.id.week;
                break;
            }
            case 3: {
                check = R.id.month;
                break;
            }
            case 0:
            default: {
            }
        }
        radioGroup.check(check);
        // One Calendar serves both date pickers; each one reloads it from the stored date string
        // before opening, so the picker starts at that date.
        final Calendar cal = Calendar.getInstance();
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                switch (id) {
                    case R.id.cancel: {
                        dismissCurrentDialig();
                        break;
                    }
                    case R.id.confirm: {
                        // With no radio button selected, newGroupBy stays 0 and grouping is off.
                        int newGroupBy = 0;
                        switch (radioGroup.getCheckedRadioButtonId()) {
                            case R.id.day: {
                                newGroupBy = 1;
                                break;
                            }
                            case R.id.week: {
                                newGroupBy = 2;
                                break;
                            }
                            case R.id.month: {
                                newGroupBy = 3;
                                break;
                            }
                        }
                        groupBy = newGroupBy;
                        // The pages get the new grouping first, and then update reloads the data
                        // for the current range.
                        adapter.filterPages(groupBy);
                        update();
                        dismissCurrentDialig();
                        break;
                    }
                    case R.id.clear: {
                        // Clear turns grouping off, restores the default range from setStartDate,
                        // resets the pages and reloads.
                        groupBy = 0;
                        setStartDate();
                        adapter.resetFilter();
                        update();
                        dismissCurrentDialig();
                        break;
                    }
                    case R.id.from_input: {
                        // A chosen date is written to startDate at once, so the next update uses
                        // it even when the dialog is then cancelled; the end-date picker works the
                        // same way.
                        cal.setTimeInMillis(Utils.createDateForWalletResponseToUnix(startDate));
                        new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                          int dayOfMonth) {
                                        // Only year, month and day are replaced, so the time of
                                        // day from the stored value is kept.
                                        cal.set(Calendar.YEAR, year);
                                        cal.set(Calendar.MONTH, monthOfYear);
                                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        startDate = Utils.createDateForWalletResponse(cal.getTimeInMillis());
                                        from.setText(Utils.createDateForWalletResponseDialog(startDate));
                                    }
                                },
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    }
                    case R.id.to_input: {
                        cal.setTimeInMillis(Utils.createDateForWalletResponseToUnix(endDate));
                        new DatePickerDialog(context,
                                new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                          int dayOfMonth) {
                                        cal.set(Calendar.YEAR, year);
                                        cal.set(Calendar.MONTH, monthOfYear);
                                        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                                        endDate = Utils.createDateForWalletResponse(cal.getTimeInMillis());
                                        to.setText(Utils.createDateForWalletResponseDialog(endDate));
                                    }
                                },
                                cal.get(Calendar.YEAR),
                                cal.get(Calendar.MONTH),
                                cal.get(Calendar.DAY_OF_MONTH)).show();
                        break;
                    }
                }
            }
        };
        from.setOnClickListener(onClickListener);
        to.setOnClickListener(onClickListener);
        view.findViewById(R.id.clear).setOnClickListener(onClickListener);
        view.findViewById(R.id.cancel).setOnClickListener(onClickListener);
        view.findViewById(R.id.confirm).setOnClickListener(onClickListener);
        showDialog(alertDialog);
    }
}
