package app.api;

import com.zalnovio.sdk.net.ApiService;
import com.zalnovio.sdk.util.Kits;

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

    private static ApiService service;
    private static String serviceUrl;

    /**
     * The service for the API address of the config (API_BASE_URL_PHP), or for base_url until a
     * config named one; it is built again when that address changes.
     */
    public static synchronized ApiService getService() {
        String url = Kits.Empty.check(phpBaseUrl) ? baseUrl : phpBaseUrl;
        if (service == null || !url.equals(serviceUrl)) {
            service = RxSchedulers.retrofit().build(url, false).create(ApiService.class);
            serviceUrl = url;
        }
        return service;
    }
}
