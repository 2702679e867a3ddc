package world.orionpro.mobile;

import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

/**
 * Single WebView wrapper for the mobile site.
 *
 * The start URL comes from the app_url string resource, with native=1
 * appended if it is missing. Site pages outside the mobile, API and
 * register / password reset / billing paths are sent back to the app home.
 */
public class MainActivity extends AppCompatActivity {

    private static final String APP_HOME = "https://app-host.example/mobile/?native=1&app=1";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Black system bars; the WebView fills the content area.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        webView = new WebView(this);
        setContentView(webView);

        WebSettings s = webView.getSettings();
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setMediaPlaybackRequiresUserGesture(false);  // allow playback without a user gesture
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setBuiltInZoomControls(false);
        s.setDisplayZoomControls(false);
        // Append an "ORIONMobile" tag to the UA once.
        String ua = s.getUserAgentString();
        if (ua != null && !ua.contains("ORIONMobile")) {
            s.setUserAgentString(ua + " ORIONMobile/1.0.6");
        }

        webView.setBackgroundColor(Color.BLACK);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(view, request.getUrl().toString());
            }
            // Older WebView versions call only this String overload, so both overloads route to
            // handleUrl.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(view, url);
            }
        });

        // Build the URL with native=1 if not already present.
        String start = getString(R.string.app_url);
        if (!start.contains("native=1")) {
            // For example, ".../mobile/" becomes ".../mobile/?native=1", and ".../mobile/?a=b"
            // becomes ".../mobile/?a=b&native=1".
            start += (start.contains("?") ? "&" : "?") + "native=1";
        }
        webView.loadUrl(start);
    }

    /**
     * Redirects other pages of the site to the app home. Returning true
     * tells the WebView we've handled the navigation; false lets it proceed.
     */
    private boolean handleUrl(WebView view, String url) {
        if (url == null) return false;
        // Mobile pages and API calls load normally.
        if (url.contains("/mobile/") || url.contains("/mobile?")) return false;
        if (url.contains("/api/"))  return false;
        // Register, password reset and billing pages load normally too.
        if (url.contains("register.php") || url.contains("forgot-password") || url.contains("billing.php")) return false;
        // Any other page of the site goes back to the app home.
        if (url.contains("app-host.example") || url.contains("203.0.113.10")) {
            // Load the home page before returning true, because true on its own only cancels the
            // navigation and leaves the current page showing.
            view.loadUrl(APP_HOME);
            return true;
        }
        // Links to other hosts also load inside this WebView.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            // Only go back in history while on a mobile page.
            String u = webView.getUrl();
            if (u != null && (u.contains("/mobile/") || u.contains("/mobile?"))) {
                webView.goBack();
                return;
            }
        }
        // On pages outside the mobile paths, Back skips the WebView history and uses the default
        // activity behaviour.
        super.onBackPressed();
    }
}
