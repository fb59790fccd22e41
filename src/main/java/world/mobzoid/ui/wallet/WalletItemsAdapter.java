/*
 * Binds transaction rows to a RecyclerView. When grouping is on, it shows a header above each item
 * that starts a new day, week or month compared with the item just above it. The list is held by
 * reference and only read here, and setGroupBy sets the grouping mode. Headers come from comparing
 * adjacent items, so one header per group appears only when the list is in date order.
 */
package world.mobzoid.ui.wallet;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import world.mobzoid.android.R;

public class WalletItemsAdapter extends RecyclerView.Adapter<WalletItemsAdapter.ViewHolder> {
    private Context context;
    private ArrayList<Transaction> transactions;
    /**
     * 0 means no grouping, 1 day, 2 week, 3 month, the same values WalletActivity uses; setGroupBy
     * does not notify, so rows already bound keep their old header until they are bound again.
     */
    private int groupBy = 0;

    public WalletItemsAdapter(Context context, ArrayList<Transaction> transactions) {
        this.context = context;
        this.transactions = transactions;
    }

    public void setGroupBy(int groupBy) {
        this.groupBy = groupBy;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.wallet_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return transactions == null ? 0 : transactions.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView hash;
        TextView balance;
        TextView subBalance;
        TextView date;
        ImageView source;
        TextView when;

        public ViewHolder(View itemView) {
            super(itemView);
            hash = itemView.findViewById(R.id.hash);
            balance = itemView.findViewById(R.id.balance);
            subBalance = itemView.findViewById(R.id.sub_balance);
            date = itemView.findViewById(R.id.date);
            source = itemView.findViewById(R.id.source);
            when = itemView.findViewById(R.id.when);
        }

        public void bind(int position) {
            Transaction transaction = transactions.get(position);
            balance.setText(context.getResources().getString(R.string.mzt_balance, transaction.getBalanceDifSpan()));
            date.setText(context.getResources().getString(R.string.time_utc, Utils.convertDateToTransactionDate(transaction.getDateCreated())));
            hash.setText(transaction.getHash());
            source.setImageResource(transaction.getTypeOfImage());
            subBalance.setText(context.getResources().getString(R.string.mzt_balance, transaction.getBalance()));

            // Holders are recycled, so with grouping off the header is hidden and blanked
            // explicitly; otherwise text from an earlier bind could show.
            if (groupBy == 0) {
                when.setVisibility(View.GONE);
                when.setText("");
                return;
            }

            String dateCreated = transaction.getDateCreated();
            String whenString = null;

            Calendar currentItemCal = Calendar.getInstance();
            currentItemCal.setTimeInMillis(Utils.convertDateToUNIX(dateCreated));

            // At position 0 this calendar stays at the current time, but the position == 0 test in
            // each case shows a header anyway.
            Calendar prevItemCal = Calendar.getInstance();
            if (position > 0) {
                prevItemCal.setTimeInMillis(Utils.convertDateToUNIX(transactions.get(position - 1).getDateCreated()));
            }

            // A header is shown only when the item starts a new day, week or month
            switch (groupBy) {
                case 1: {
                    // The year check keeps items apart that share a day number in different years,
                    // such as day 10 of two consecutive years.
                    if (position == 0 || currentItemCal.get(Calendar.DAY_OF_YEAR) != prevItemCal.get(Calendar.DAY_OF_YEAR) || currentItemCal.get(Calendar.YEAR) != prevItemCal.get(Calendar.YEAR)) {
                        whenString = Utils.createWhenTitle(context, dateCreated);
                    }
                    break;
                }
                case 2: {
                    if (position == 0 || currentItemCal.get(Calendar.WEEK_OF_YEAR) != prevItemCal.get(Calendar.WEEK_OF_YEAR) || currentItemCal.get(Calendar.YEAR) != prevItemCal.get(Calendar.YEAR)) {
                        whenString = String.format(Locale.getDefault(), "%s %s", context.getResources().getString(R.string.from), Utils.createWhenTitle(context, dateCreated));
                    }
                    break;
                }
                case 3: {
                    if (position == 0 || currentItemCal.get(Calendar.MONTH) != prevItemCal.get(Calendar.MONTH) || currentItemCal.get(Calendar.YEAR) != prevItemCal.get(Calendar.YEAR)) {
                        whenString = Utils.convertDateFromUnixToMonthYear(dateCreated);
                    }
                    break;
                }
            }

            // The header is either set or hidden and blanked on every bind, for the same recycling
            // reason.
            if (whenString != null) {
                when.setVisibility(View.VISIBLE);
                when.setText(whenString);
            } else {
                when.setVisibility(View.GONE);
                when.setText("");
            }
        }
    }
}
