// The app's start under Robolectric, its host here: the SDK server stand-in on this machine, both
// settings pointed at it, then the application and MainActivity, the main looper run until the
// page address is loaded. The README gives the command that runs it with the app's log on stdout.
package sdkserver;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.daldeto.yshi.MainActivity;
import com.taldevik.gp.R;
import com.veldavel.sq.http.WxApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        SdkServer server = new SdkServer(0);
        WxApi.BASE_APi_URL = server.url();
        MainActivity.CONFIG_URL = server.url() + "/name/name_xhwm.json";
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String page = null;
        for (int i = 0; i < 300 && (page == null || page.startsWith("javascript:")); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            WebView webView = activity.findViewById(R.id.wv);
            page = shadowOf(webView).getLastLoadedUrl();
        }
        System.out.println("Page loaded: " + page);
        server.stop();
    }
}
