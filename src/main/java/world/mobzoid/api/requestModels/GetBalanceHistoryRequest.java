/*
 * Body of the history request; Gson writes both fields under these names, so renaming them changes
 * the JSON keys.
 */
package world.mobzoid.api.requestModels;

public class GetBalanceHistoryRequest {
    private String startDate;
    private String endDate;

    public GetBalanceHistoryRequest(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }
}
