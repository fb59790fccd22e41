/*
 * Shape of the reply {"data":{"history":[...]}} as Gson fills it; data or history stays null when
 * the reply omits them or sends null.
 */
package world.mobzoid.api.models;

import java.util.ArrayList;

import world.mobzoid.ui.wallet.Transaction;

public class BalanceHistoryResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ArrayList<Transaction> history;

        public ArrayList<Transaction> getHistory() {
            return history;
        }
    }
}
