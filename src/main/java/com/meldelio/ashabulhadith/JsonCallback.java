package com.meldelio.ashabulhadith;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands the text of a raw JSON answer to onJson on the main thread; a failed call, an error
 * status or JSON that does not parse shows a short message instead.
 */
abstract class JsonCallback implements Callback<ResponseBody> {
    private final Context context;

    JsonCallback(Context context) {
        this.context = context;
    }

    /** The Retrofit interface on the given base URL, its answers delivered on the main thread. */
    static <T> T api(Context context, int baseUrl, Class<T> type) {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(context.getString(baseUrl))
                .callbackExecutor(main::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(type);
    }

    abstract void onJson(String json) throws Exception;

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (response.isSuccessful()) {
                onJson(response.body().string());
                return;
            }
        } catch (Exception e) {
            // falls through to the message
        }
        onFailure(call, null);
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        Toast.makeText(context, R.string.err_load, Toast.LENGTH_SHORT).show();
    }
}
