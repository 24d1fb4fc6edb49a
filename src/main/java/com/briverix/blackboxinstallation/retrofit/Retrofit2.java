package com.briverix.blackboxinstallation.retrofit;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import org.json.JSONObject;

import java.net.URI;
import java.util.concurrent.Executor;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One server call: the path (with its own query string) goes after the base URL of the method
 * that sends it. With a body it is a POST of that JSON, without one a GET. The reply reaches
 * listener.onServiceResponse(code, response) on the main thread.
 */
public class Retrofit2 {
    /**
     * Setting (a JVM system property) that sends every base URL to another scheme, host and port,
     * keeping its path: e.g. -Dblackbox.backend=http://127.0.0.1:8080
     */
    public static final String BACKEND_PROPERTY = "blackbox.backend";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    interface Api {
        @GET
        Call<ResponseBody> get(@Url String path);

        @POST
        Call<ResponseBody> post(@Url String path, @Body RequestBody body);
    }

    private final Context context;
    private final RetrofitResponse listener;
    private final int code;
    private final String path;
    private final JSONObject body;

    public Retrofit2(Context context, RetrofitResponse listener, int code, String path) {
        this(context, listener, code, path, null);
    }

    public Retrofit2(Context context, RetrofitResponse listener, int code, String path, JSONObject body) {
        this.context = context;
        this.listener = listener;
        this.code = code;
        this.path = path;
        this.body = body;
    }

    public void callService(boolean showProgress) {
        call(Constant.BASE_URL, showProgress);
    }

    public void callPumaService(boolean showProgress) {
        call(Constant.BASE_puma, showProgress);
    }

    public void callServiceImage(boolean showProgress) {
        call(Constant.BASE_IMAGE_URL, showProgress);
    }

    public void callMainServiceNew(boolean showProgress) {
        call(Constant.BASE_140, showProgress);
    }

    /** The base URL as the setting points it: the setting's scheme, host and port, the base's path. */
    static String baseUrl(String base) {
        String target = System.getProperty(BACKEND_PROPERTY);
        if (target == null || target.isEmpty()) {
            return base;
        }
        return target.replaceAll("/+$", "") + URI.create(base).getRawPath();
    }

    private void call(String base, boolean showProgress) {
        final ProgressDialog progress = showProgress ? ProgressDialog.show(context, null, "Please wait...") : null;
        final Handler main = new Handler(Looper.getMainLooper());
        Api api = new Retrofit.Builder()
                .baseUrl(baseUrl(base))
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        main.post(command);
                    }
                })
                .build()
                .create(Api.class);
        Call<ResponseBody> call = body == null ? api.get(path) : api.post(path, RequestBody.create(JSON, body.toString()));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dismiss(progress);
                listener.onServiceResponse(code, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dismiss(progress);
                Toast.makeText(context, "Server not reachable, please try again", Toast.LENGTH_LONG).show();
            }
        });
    }

    private static void dismiss(ProgressDialog progress) {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }
}
