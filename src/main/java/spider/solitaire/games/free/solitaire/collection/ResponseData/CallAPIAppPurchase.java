/*
 * Fetches the in-app key list over HTTP and reports one of three outcomes to a callback supplied
 * by the caller. callApiDataForIAP first checks connectivity through Data.isNetworkAvailable and
 * stops early with onNetworkError when there is none. Otherwise it builds a Retrofit client on the
 * configured base URL with Gson conversion and enqueues a GET of in_app_keys. A non-2xx reply goes
 * to onServerError, a 2xx reply to onLoaded, and a transport failure to onNetworkError, all
 * delivered through the main-looper Handler.
 */
package spider.solitaire.games.free.solitaire.collection.ResponseData;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

import spider.solitaire.games.free.solitaire.collection.R;
import spider.solitaire.games.free.solitaire.collection.data.Data;

/**
 * Fetches the in-app key list from the key server at R.string.in_app_key_base_url.
 */
public class CallAPIAppPurchase {

    /**
     * For one callApiDataForIAP call, exactly one of these methods runs.
     */
    public interface callBack {
        void onLoaded(Response<InAppPurchaseModel> response);

        void onServerError();

        void onNetworkError();
    }

    interface InAppKeyService {
        @GET("in_app_keys")
        Call<InAppPurchaseModel> getInAppKeys();
    }

    public static void callApiDataForIAP(Context context, final callBack callBack) {
        if (!Data.isNetworkAvailable(context)) {
            callBack.onNetworkError();
            return;
        }
        final Handler main = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.in_app_key_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post) // as Retrofit does on Android; also off a Dalvik VM
                .build();
        retrofit.create(InAppKeyService.class).getInAppKeys().enqueue(new Callback<InAppPurchaseModel>() {
            @Override
            public void onResponse(Call<InAppPurchaseModel> call, Response<InAppPurchaseModel> response) {
                // isSuccessful means an HTTP code from 200 to 299, so a 404 or 500 goes to
                // onServerError. The body is not inspected here, so onLoaded may receive a null
                // body.
                if (!response.isSuccessful()) {
                    callBack.onServerError();
                } else {
                    callBack.onLoaded(response);
                }
            }

            @Override
            public void onFailure(Call<InAppPurchaseModel> call, Throwable t) {
                // onFailure covers I/O errors such as a timeout, and also a body Gson cannot
                // convert, so both are reported as network errors.
                callBack.onNetworkError();
            }
        });
    }
}
