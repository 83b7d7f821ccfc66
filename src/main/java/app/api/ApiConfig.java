package app.api;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;

import java.util.concurrent.TimeUnit;

import app.rxadapter.RxJavaCallAdapterFactory;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Builds the Retrofit for a server address: JSON answers read by fastjson, calls adapted to
 * Observables by the SDK's own adapter.
 */
public class ApiConfig {

    /**
     * @param baseUrl  server address, ending with "/"
     * @param isConfig true for the start-up config request: it gives up sooner, so start-up falls
     *                 back to the saved config or the retry dialog without a long wait
     */
    public Retrofit build(String baseUrl, boolean isConfig) {
        int timeout = isConfig ? 10 : 30;
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(Retrofit2ConverterFactory.create())
                .addCallAdapterFactory(new RxJavaCallAdapterFactory())
                .build();
    }
}
