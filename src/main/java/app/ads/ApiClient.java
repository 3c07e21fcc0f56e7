package app.ads;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;

/**
 * The shared version-check client, and the backend setting: the system property backend.url (for
 * example http://127.0.0.1:8080), when set, replaces the scheme and host of every base URL.
 */
public class ApiClient {
    public static Retrofit retrofit;

    public static String baseUrl(String url) {
        String backend = System.getProperty("backend.url");
        if (backend == null || backend.isEmpty()) {
            return url;
        }
        HttpUrl to = HttpUrl.get(backend);
        return HttpUrl.get(url).newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }
}
