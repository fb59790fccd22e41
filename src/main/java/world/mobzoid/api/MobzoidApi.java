/*
 * Declares the Retrofit service for the balance history endpoint and holds one shared instance of
 * it.
 */
package world.mobzoid.api;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import world.mobzoid.android.ApplicationLoader;
import world.mobzoid.android.R;
import world.mobzoid.api.models.BalanceHistoryResponse;
import world.mobzoid.api.requestModels.GetBalanceHistoryRequest;

public interface MobzoidApi {

    /**
     * Posted to balance/history relative to the base URL, with Gson writing the request as JSON.
     */
    @POST("balance/history")
    Call<BalanceHistoryResponse> getBalanceHistory(@Body GetBalanceHistoryRequest request);

    static MobzoidApi getInstance() {
        return Holder.instance;
    }

    /**
     * The JVM initialises Holder on the first getInstance call, so the service is built once,
     * thread-safely, and only after ApplicationLoader has set applicationContext; Retrofit rejects
     * a base URL not ending in a slash.
     */
    class Holder {
        private static final MobzoidApi instance = new Retrofit.Builder()
                .baseUrl(ApplicationLoader.applicationContext.getString(R.string.api_url))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MobzoidApi.class);
    }
}
