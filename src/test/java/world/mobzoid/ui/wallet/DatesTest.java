/*
 * Checks that Utils keeps request dates in the device zone and dateCreated in UTC, and that
 * WalletItemsAdapter starts a header only where the day, week or month changes, the year included.
 */
package world.mobzoid.ui.wallet;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.TimeZone;

import world.mobzoid.android.R;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DatesTest {

    @Test
    public void requestDatesAreLocalAndDateCreatedIsUtc() {
        TimeZone timeZone = TimeZone.getDefault();
        // 13 hours ahead of UTC in December, so a slip of time zone changes the day
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Auckland"));
        try {
            // A round trip through local midnight gives back the same day.
            assertEquals("2026-12-31", Utils.createDateForWalletResponse(Utils.createDateForWalletResponseToUnix("2026-12-31")));
            assertEquals("31.12.2026", Utils.createDateForWalletResponseDialog("2026-12-31"));
            // Ten seconds after the epoch in UTC is 10000 ms whatever the default zone.
            assertEquals(10000, Utils.convertDateToUNIX("1970-01-01 00:00:10"));
            // In Auckland this instant is 12:30 on January 1, 2027, yet the UTC clock time is
            // shown.
            assertEquals("31.12.2026 23:30", Utils.convertDateToTransactionDate("2026-12-31 23:30:00"));
        } finally {
            // Restores the zone, since TimeZone.setDefault affects the whole JVM.
            TimeZone.setDefault(timeZone);
        }
    }

    @Test
    public void headersStartEachDayWeekAndMonthAcrossAChangeOfYear() {
        // The third row has the day of the year, the week and the month of the second
        WalletItemsAdapter adapter = new WalletItemsAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new Gson().fromJson("[{dateCreated:'2026-12-31 12:00:00'}, {dateCreated:'2026-12-31 11:00:00'},"
                        + "{dateCreated:'2025-12-31 12:00:00'}]", Transaction[].class))));
        // The second row shares the first row's day, so its header is hidden and counts as empty.
        assertEquals("December 31, 2026||December 31, 2025|", headers(adapter, 1));
        assertEquals("From December 31, 2026||From December 31, 2025|", headers(adapter, 2));
        assertEquals("December 2026||December 2025|", headers(adapter, 3));
    }

    private static String headers(WalletItemsAdapter adapter, int groupBy) {
        adapter.setGroupBy(groupBy);
        StringBuilder headers = new StringBuilder();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder with a throwaway parent for each row, bound as the RecyclerView would
            // bind it.
            WalletItemsAdapter.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
            adapter.onBindViewHolder(holder, i);
            TextView when = holder.itemView.findViewById(R.id.when);
            headers.append(when.getVisibility() == View.VISIBLE ? when.getText() : "").append('|');
        }
        return headers.toString();
    }
}
