/*
 * Robolectric tests that drive MainActivity through its WebView. Each test launches the activity
 * and takes the WebView from the content view. The tests then check the first URL loaded, which
 * URLs the client overrides, and whether a back press moves through history or finishes the
 * activity. Loaded URLs and history are read back from the shadow WebView.
 */
package world.orionpro.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;
    private WebView webView;

    private void launch() {
        activity = Robolectric.setupActivity(MainActivity.class);
        // Assumes the WebView is the first child of the content view; any other first child makes
        // this cast throw.
        webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Both overloads of the activity's client must agree. */
    private boolean route(String url) {
        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The proxy returns the parsed Uri from every method, so only getUrl gives a usable value;
        // a method with another return type would throw on the cast.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> Uri.parse(url));
        boolean handled = client.shouldOverrideUrlLoading(webView, url);
        // The URL is the assertion message, so a mismatch names the URL whose two overloads
        // disagreed.
        assertEquals(url, handled, client.shouldOverrideUrlLoading(webView, request));
        return handled;
    }

    @Test
    public void launchLoadsAppUrlWithNativeFlagAndTagsUserAgentOnce() {
        launch();
        assertEquals("https://app-host.example/mobile/?native=1", shadowOf(webView).getLastLoadedUrl());
        // A split limit of -1 keeps trailing empty pieces, so one occurrence gives 2 pieces even
        // at the end of the string; two occurrences would give 3.
        assertEquals(2, webView.getSettings().getUserAgentString().split("ORIONMobile", -1).length);
    }

    @Test
    public void sitePagesOutsideAllowedPathsGoToAppHome() {
        launch();
        String start = shadowOf(webView).getLastLoadedUrl();
        for (String url : new String[] {"https://app-host.example/mobile/news",
                "https://app-host.example/mobile?page=2", "https://app-host.example/api/v1/me",
                "https://app-host.example/register.php", "https://app-host.example/forgot-password",
                "https://app-host.example/billing.php", "https://other.example/page"}) {
            assertFalse(url, route(url));
        }
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, (String) null));
        // None of the URLs above, nor null, may trigger a new load.
        assertEquals(start, shadowOf(webView).getLastLoadedUrl());
        assertTrue(route("http://203.0.113.10/index.php"));
        assertTrue(route("https://app-host.example/news.php"));
        // Only the overridden URLs replace the start page with the home URL carrying app=1.
        assertEquals("https://app-host.example/mobile/?native=1&app=1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void backWalksHistoryOnlyOnMobilePages() {
        launch();
        shadowOf(webView).pushEntryToHistory("https://app-host.example/mobile/");
        shadowOf(webView).pushEntryToHistory("https://app-host.example/mobile/news");
        activity.onBackPressed();
        assertEquals("https://app-host.example/mobile/", webView.getUrl());
        assertFalse(activity.isFinishing());
        // Only one entry is left now, so this press finishes instead.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        launch();
        shadowOf(webView).pushEntryToHistory("https://app-host.example/mobile/");
        shadowOf(webView).pushEntryToHistory("https://other.example/page");
        activity.onBackPressed();
        // From a page outside /mobile/, back finishes without moving, so the URL is unchanged.
        assertEquals("https://other.example/page", webView.getUrl());
        assertTrue(activity.isFinishing());
    }
}
