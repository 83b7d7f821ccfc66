package app.api;

import com.zalnovio.sdk.net.ApiService;
import com.zalnovio.sdk.util.Kits;

import java.util.HashMap;
import java.util.Map;

import app.net.RxSchedulers;

/**
 * Server addresses and the ApiService built on them.
 */
public class ApiClient {
    /**
     * From the assets (base_url); the config is fetched from here.
     */
    public static String baseUrl;
    /**
     * From the config's domain block.
     */
    public static String phpBaseUrl;
    public static String payUrl;
    public static String goBaseUrl;
    public static String eventUrl;
    public static volatile ApiService configService;

    /**
     * One service per address, built when first asked for.
     */
    private static final Map<String, ApiService> services = new HashMap<>();

    /**
     * The service for the API address of the config (API_BASE_URL_PHP), or for base_url until a
     * config named one.
     */
    public static ApiService getService() {
        return serviceFor(phpBaseUrl);
    }

    /**
     * The service for the config's pay address (PAY_URL), or for base_url until a config named one.
     */
    public static ApiService getPayApi() {
        return serviceFor(payUrl);
    }

    private static synchronized ApiService serviceFor(String url) {
        if (Kits.Empty.check(url)) {
            url = baseUrl;
        }
        ApiService service = services.get(url);
        if (service == null) {
            service = RxSchedulers.retrofit().build(url, false).create(ApiService.class);
            services.put(url, service);
        }
        return service;
    }
}
