/*
 * Called by BaseWalletPage when a page is scrolled down to its last row.
 */
package world.mobzoid.ui.wallet;

public interface LoadingMoreInterface {
    void loadMore();
}
