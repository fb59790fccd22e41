/*
 * Adapts Retrofit's two callbacks to one hook for a successful body and one completion hook.
 */
package world.mobzoid.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * onSuccess gets the body of a successful reply; ffinally runs after every reply or failure.
 */
public abstract class MCallback<T> implements Callback<T> {

    public abstract void onSuccess(T response);

    public abstract void ffinally();

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            // A non-2xx status skips onSuccess but still reaches ffinally; a successful reply with
            // no body passes null.
            if (response.isSuccessful()) {
                onSuccess(response.body());
            }
        } finally {
            // In finally, so ffinally runs even when onSuccess throws.
            ffinally();
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        ffinally();
    }
}
