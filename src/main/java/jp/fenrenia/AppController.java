/*
 * Builds the one ApiService client lazily and keeps public session flags that start-up replies set
 * and screens read. getApiService is synchronized, so concurrent first calls still share one
 * client.
 */
package jp.fenrenia;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The application object. It holds the one server client and the flags that the start-up
 * requests set for the rest of the session.
 */
public class AppController extends Application {

    /**
     * Advertising id sent with the start-up requests; "" until it is known.
     */
    public String advertisingId = "";
    /**
     * While true MainActivity shows the random tab and hides the point tab. Cleared when the
     * config reply says so (item 1 "0").
     */
    public boolean randomTabShown = true;
    /**
     * True until the config reply says otherwise (item 2 "0").
     */
    public boolean inviteCodeEnabled = true;
    /**
     * Set when the device flag reply is "0".
     */
    public boolean debugMode = false;
    /**
     * Set when the setting flag reply is "1"; points are then bought through the point page.
     */
    public boolean adjustStarted = false;
    /**
     * Set once the push token has been registered with the server, so it is sent only once.
     */
    public boolean deviceTokenRegistered = false;

    /**
     * Null until the first getApiService call; it is read and written only inside that
     * synchronized method.
     */
    private ApiService apiService;

    /**
     * The server client, built on first use. Its base URL comes from AppConfig, and replies are
     * handed to the callbacks on the main thread.
     */
    public synchronized ApiService getApiService() {
        if (apiService == null) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            // The trailing "/" lets ApiService paths such as "users/register" resolve beneath the
            // base, which is read once. The scalars converter hands each Call<String> the raw
            // body, and mainHandler::post runs callbacks on the main looper.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(AppConfig.getScheme() + "://" + AppConfig.getHost("") + "/")
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
