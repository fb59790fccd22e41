/*
 * Robolectric tests that open LaunchActivity and check what the wallet screen shows and does,
 * against a history server run as a separate java process on port 8765. Before each test the data
 * file is rewritten, and the server reads it on every request, so each test's data applies without
 * a restart; a test that stops the server gets a new one in the next @Before. Replies arrive
 * asynchronously, so tests poll with idleUntil and read the screen as visible texts joined by '|'.
 * The h2000dp qualifier gives a tall screen so the rows are laid out.
 */
package world.mobzoid.android;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.*;
import android.view.*;
import android.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.*;
import java.nio.file.*;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.BooleanSupplier;

import world.mobzoid.ui.wallet.WalletViewPagerAdapter;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The jobs from the launcher Activity, against stubs/HistoryServer.java serving each test's data
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class WalletScreenTest {
    /**
     * Dates are relative to the day of the run, so the default range always holds TODAY and START.
     */
    static final LocalDate TODAY = LocalDate.now();
    // The default range starts on the last day of the previous month
    static final LocalDate START = TODAY.withDayOfMonth(1).minusDays(1);
    /**
     * One day before the default range, so old1 appears only once a picked range takes it in; on
     * 2026-03-15, START is 2026-02-28 and OLD 2026-02-27.
     */
    static final LocalDate OLD = START.minusDays(1);
    /**
     * Balances follow the server's running sum in date order: old1 100, out1 -20 gives 80, in1
     * +15.5 gives 95.5.
     */
    static final String IN = row("in1", "+15.5", "95.5", TODAY);
    /**
     * The file says -20; the app shows the parsed double, hence -20.0.
     */
    static final String OUT = row("out1", "-20.0", "80.0", START);
    static Process server;
    LaunchActivity activity;

    @Before
    public void startServer() throws Exception {
        // Rewritten before every test, undoing what an earlier test wrote.
        write(TODAY + " 12:00:00 in1 15.5", START + " 12:00:00 out1 -20", OLD + " 12:00:00 old1 100");
        // A test that stopped the server leaves a dead process, so a new one starts here.
        if (server == null || !server.isAlive()) {
            // Runs the server's source file with this JVM's java launcher; both paths are relative
            // to the working directory.
            server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HistoryServer.java",
                    "8765", "target/test-history.txt").start();
            // Waits until the port accepts connections, for about 10 s at most.
            idleUntil(WalletScreenTest::connects);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    @Test
    public void opensWithBarAndTabs() throws Exception {
        launch();
        // The back arrow, the title and the filter icon
        assertEquals(3, bar().getChildCount());
        // Only the title counts, as the buttons are ImageViews.
        assertEquals("Transactions|", texts(bar()));
        assertEquals("All|Incoming|Outgoing|", texts(activity.findViewById(R.id.wallet_tabs)));
    }

    @Test
    public void backArrowClosesTheScreen() throws Exception {
        launch();
        // Child 0 is the back button, which ActionBar always inserts first.
        bar().getChildAt(0).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingCancelsTheRunningRequest() throws Exception {
        // Stopped and waited for so the port is free for a socket that accepts the request but
        // never answers.
        stopServer();
        server.waitFor();
        try (ServerSocket silent = new ServerSocket(8765)) {
            // setup takes the activity through create, start and resume, which sends the first
            // history request.
            ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
            Socket request = silent.accept();
            controller.destroy();
            // Cancelled, the connection closes; else it would time out after ten seconds
            request.setSoTimeout(5000);
            // skip reads to the end of the stream, so it returns once the app closes the
            // connection and throws SocketTimeoutException after 5 s of silence, failing the test.
            request.getInputStream().skip(Long.MAX_VALUE);
        }
    }

    @Test
    public void firstLoadShowsTheDefaultRange() throws Exception {
        launch();
        // Newest first, so IN precedes OUT; OLD lies outside the default range.
        assertEquals(IN + OUT, page(0));
        // Compared by constant state, since each getDrawable returns a new Drawable.
        assertEquals(activity.getDrawable(R.drawable.ic_incoming).getConstantState(), icon(0));
        assertEquals(activity.getDrawable(R.drawable.ic_outgoing).getConstantState(), icon(1));
    }

    @Test
    public void tabsShowIncomingAndOutgoing() throws Exception {
        launch();
        assertEquals(IN, page(1));
        assertEquals(OUT, page(2));
    }

    @Test
    public void refreshReloadsAndASecondRefreshIsDropped() throws Exception {
        launch();
        write(TODAY + " 12:00:00 in2 5");
        refresh();
        // refresh calls the listener directly, so the spinner state seen here is what the app
        // itself set.
        assertTrue(swipe().isRefreshing());
        refresh();
        // The second call is expected to leave the spinner off, while the first reload still
        // arrives below.
        assertFalse(swipe().isRefreshing());
        idleUntil(() -> page(0).startsWith("in2"));
        // in2 is now the only line in the file, so its running balance is its own 5.0.
        assertEquals(row("in2", "+5.0", "5.0", TODAY), page(0));
    }

    @Test
    public void spinnerStopsWhenTheServerIsDownOrAnswersAnErrorAndANullHistoryEmptiesThePages() throws Exception {
        launch();
        stopServer();
        server.waitFor();
        // With nothing on the port the request fails, and the failure path must stop the spinner.
        refresh();
        idleUntil(() -> !swipe().isRefreshing());
        assertFalse(swipe().isRefreshing());
        // The server is down, so answer can bind the port itself and send one raw HTTP reply.
        answer("500 Error", "");
        assertFalse(swipe().isRefreshing());
        // An error status leaves the pages as they were.
        assertEquals(IN + OUT, page(0));
        answer("200 OK", "{\"data\":{\"history\":null}}");
        assertEquals("", page(0) + page(1) + page(2));
    }

    @Test
    public void filterShowsTheCurrentStateAndCancelChangesNothing() throws Exception {
        launch();
        Dialog dialog = openFilter();
        // The grouping choices, the current range as dd.MM.yyyy, then the buttons.
        assertEquals("Day|Week|Month|" + dotted(START) + "|" + dotted(TODAY) + "|Clear|Cancel|Confirm|", texts(dialog));
        // -1 is RadioGroup's value for no checked button, meaning no grouping.
        assertEquals(-1, checked(dialog));
        click(dialog, R.id.day);
        click(dialog, R.id.cancel);
        assertFalse(dialog.isShowing());
        // Cancel discarded the Day choice.
        assertEquals(-1, checked(openFilter()));
        assertEquals(IN + OUT, page(0));
    }

    @Test
    public void pickedDatesShowAndAreTheNextRange() throws Exception {
        launch();
        Dialog dialog = openFilter();
        // pick also asserts each picker opens on the field's current date: START for from, TODAY
        // for to.
        pick(dialog, R.id.from_input, START, OLD);
        pick(dialog, R.id.to_input, TODAY, START);
        assertTrue(texts(dialog).contains(dotted(OLD) + "|" + dotted(START)));
        click(dialog, R.id.confirm);
        idleUntil(() -> page(0).contains("old1"));
        // Range OLD to START holds out1 and old1, newest first; old1 is the earliest line, so its
        // balance is its own 100.
        assertEquals(OUT + row("old1", "+100.0", "100.0", OLD), page(0));
    }

    @Test
    public void confirmGroupsEveryPageAndNoneCheckedDropsTheHeaders() throws Exception {
        launch();
        Dialog dialog = openFilter();
        click(dialog, R.id.month);
        click(dialog, R.id.confirm);
        assertFalse(dialog.isShowing());
        // Waits on the outgoing page, which shows the grouping reached every page, not only the
        // visible one.
        idleUntil(() -> page(2).startsWith(month(START)));
        // START is always the last day of the month before TODAY's, so there are always two month
        // headers.
        assertEquals(month(TODAY) + IN + month(START) + OUT, page(0));
        dialog = openFilter();
        assertEquals(R.id.month, checked(dialog));
        ((RadioGroup) dialog.findViewById(R.id.radio_group)).clearCheck();
        // With nothing checked, confirm must remove the headers.
        click(dialog, R.id.confirm);
        idleUntil(() -> page(0).startsWith("in1"));
        assertEquals(IN + OUT, page(0));
    }

    @Test
    public void clearDropsTheGroupingAndRestoresTheDefaultRange() throws Exception {
        launch();
        Dialog dialog = openFilter();
        click(dialog, R.id.day);
        pick(dialog, R.id.from_input, START, OLD);
        click(dialog, R.id.confirm);
        idleUntil(() -> page(0).contains("old1"));
        // Clear is expected to reset both the Day grouping and the picked range.
        click(openFilter(), R.id.clear);
        idleUntil(() -> !page(0).contains("old1"));
        assertEquals(IN + OUT, page(0));
        assertEquals(-1, checked(openFilter()));
    }

    @Test
    public void backTopPageScrollsThatPageToItsFirstRow() throws Exception {
        // Thirty identical outgoing rows, all on page 2.
        write(Collections.nCopies(30, TODAY + " 12:00:00 out -1").toArray(new String[0]));
        launch();
        RecyclerView list = adapter().getRecyclerView(2);
        list.scrollToPosition(29);
        // Idling lets the scroll and layout run before positions are read.
        shadowOf(getMainLooper()).idle();
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(29, layoutManager.findLastVisibleItemPosition());
        adapter().backTopPage(2);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, layoutManager.findFirstVisibleItemPosition());
    }

    void launch() throws InterruptedException {
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Returns once the first load has ended and the spinner is off.
        idleUntil(() -> !swipe().isRefreshing());
    }

    // The replies arrive on the main looper
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms, about 10 s; it returns without failing, leaving the
        // caller's assert to report a timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    String page(int i) {
        // Only laid-out rows have views, so rows off the screen are not included.
        return texts(adapter().getRecyclerView(i));
    }

    static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        // Only the view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static String texts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private WalletViewPagerAdapter adapter() {
        return (WalletViewPagerAdapter) ((ViewPager) activity.findViewById(R.id.wallet_viewpager)).getAdapter();
    }

    private void refresh() throws Exception {
        // Reads the support library's private mListener to call onRefresh as the swipe gesture
        // would; renaming that field breaks these tests.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe())).onRefresh();
    }

    private void answer(String status, String body) throws Exception {
        // Needs a free port, so only after the server is stopped; the socket closes when the block
        // ends.
        try (ServerSocket socket = new ServerSocket(8765)) {
            refresh();
            // Content-Length counts chars, which equals bytes here because the bodies are ASCII.
            socket.accept().getOutputStream().write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length()
                    + "\r\nConnection: close\r\n\r\n" + body).getBytes());
            idleUntil(() -> !swipe().isRefreshing());
        }
    }

    private SwipeRefreshLayout swipe() {
        return activity.findViewById(R.id.swipe_refresh);
    }

    private ViewGroup bar() {
        // The content view, then the activity's LinearLayout, then its first child, the ActionBar.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private Object icon(int row) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out.
        View item = adapter().getRecyclerView(0).findViewHolderForAdapterPosition(row).itemView;
        return ((ImageView) item.findViewById(R.id.source)).getDrawable().getConstantState();
    }

    private Dialog openFilter() {
        // Child 2 is the first menu item, after the back button and the title.
        bar().getChildAt(2).performClick();
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static int checked(Dialog dialog) {
        return ((RadioGroup) dialog.findViewById(R.id.radio_group)).getCheckedRadioButtonId();
    }

    private static void pick(Dialog dialog, int field, LocalDate shown, LocalDate date) {
        click(dialog, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker datePicker = picker.getDatePicker();
        // DatePicker months are zero-based, hence +1 here and -1 below.
        assertEquals(shown, LocalDate.of(datePicker.getYear(), datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // The positive button commits the date; idling runs the work it posts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean connects() {
        try (Socket socket = new Socket("localhost", 8765)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static String row(String hash, String amount, String balance, LocalDate day) {
        // Every data line is at 12:00:00 UTC, so every row ends with that time.
        return hash + "|" + amount + " MZT|" + balance + " MZT|" + dotted(day) + " 12:00 UTC|";
    }

    private static String dotted(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
    }

    private static String month(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("MMMM yyyy")) + "|";
    }

    private static void write(String... lines) throws Exception {
        // Replaces the whole file; the server rereads it on the next request.
        Files.write(Paths.get("target/test-history.txt"), Arrays.asList(lines));
    }
}
