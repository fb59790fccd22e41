/*
 * One history entry as Gson reads it from the reply; the field names are the JSON keys.
 */
package world.mobzoid.ui.wallet;

import world.mobzoid.android.R;

public class Transaction {
    private String hash;
    private double balanceDif;
    private double balance;
    private String dateCreated;

    public String getHash() {
        return hash;
    }

    public double getBalanceDif() {
        return balanceDif;
    }

    /**
     * The amount with its sign, such as +10.0 or -3.5.
     */
    public String getBalanceDifSpan() {
        // Zero gets no sign, and double formatting turns ten million into 1.0E7.
        return balanceDif > 0 ? "+" + balanceDif : String.valueOf(balanceDif);
    }

    public double getBalance() {
        return balance;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getTypeOfImage() {
        // Only a positive amount gets the incoming icon; zero counts as outgoing.
        return balanceDif > 0 ? R.drawable.ic_incoming : R.drawable.ic_outgoing;
    }
}
