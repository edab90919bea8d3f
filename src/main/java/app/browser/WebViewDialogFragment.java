/*
 * A dialog that shows a string of HTML in a WebView built in code, sized to the activity's content
 * area less a margin on each side. newInstance stores the HTML, base URL and escaped flag as
 * arguments, and onCreate reads them back. onCreateView builds the WebView, and onViewCreated
 * loads the HTML, first unescaping entities on a CPU executor when the flag is set. Link clicks
 * are routed through LinkWebViewClient and then LinkHandler instead of navigating inside the
 * dialog.
 */
package app.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Size;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.syrevo.android.redditdonation.R;

import java.lang.ref.WeakReference;

import org.apache.commons.text.StringEscapeUtils;

import app.account.AppSettings;
import app.async.ManagedTask;
import app.host.LinkHandler;
import app.util.ActivityContentViews;
import app.util.KeyboardUtils;
import app.util.TaskExecutors;

import browser.ExternalBrowserMode;

public class WebViewDialogFragment extends DialogFragment {
    /**
     * True from onCreateView until onDestroyView; getWebView returns null outside that span, so
     * late callbacks find no view.
     */
    private boolean webViewActive;
    private WebView webView;
    private String htmlData;
    private String baseUrl;
    /**
     * When true, htmlData holds entity-escaped HTML that must be unescaped before loading.
     */
    private boolean escaped;

    /**
     * The values go into the arguments Bundle so they survive fragment recreation; onCreate reads
     * them back under the same keys.
     */
    public static WebViewDialogFragment newInstance(String data, String baseUrl, boolean escaped) {
        WebViewDialogFragment f = new WebViewDialogFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("baseUrl", baseUrl);
        args.putBoolean("escaped", escaped);
        f.setArguments(args);
        return f;
    }

    /**
     * A static class holding a weak reference, so a pending task does not keep the fragment alive.
     */
    private static class HtmlLoadTask extends ManagedTask<String, Void, String> {

        private final WeakReference<WebViewDialogFragment> fragmentReference;

        public HtmlLoadTask(WebViewDialogFragment fragment) {
            fragmentReference = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground2(String... htmlToProcess) {
            // Only the first argument is used; for example, &lt;p&gt; becomes <p>.
            return StringEscapeUtils.unescapeHtml4(htmlToProcess[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The fragment may be collected, or its view torn down, by the time the result
            // arrives; either case skips the load.
            final WebViewDialogFragment fragment = fragmentReference.get();
            if (fragment != null) {
                final WebView webView = fragment.getWebView();
                if (webView != null) {
                    webView.loadDataWithBaseURL(fragment.baseUrl, result, "text/html", "UTF-8", null);
                }
            }
        }
    }

    private void updateLayoutSize() {
        // If the margin resolves to 16 px, a 1080x1920 content area gives a 1048x1888 window.
        Size contentSize = ActivityContentViews.getContentSize(requireActivity());
        Window dialogWindow = requireDialog().getWindow();
        // The size is applied only when the dialog has a window.
        if (dialogWindow != null) {
            int smallMarginPx = getResources().getDimensionPixelOffset(R.dimen.compose_raldevan_dialog_margin);
            dialogWindow.setLayout(contentSize.getWidth() - smallMarginPx * 2,
                    contentSize.getHeight() - smallMarginPx * 2);
            dialogWindow.setGravity(Gravity.CENTER);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onDestroyView keeps the WebView alive, so when the view is recreated the old WebView is
        // destroyed before a new one is built.
        if (webView != null) {
            WebViewCleaner.destroy(webView);
        }
        webView = new WebView(requireActivity());
        // Non-light themes get a black background behind the page.
        if (!AppSettings.getInstance().isLightTheme()) {
            webView.setBackgroundColor(Color.BLACK);
        }

        webViewActive = true;
        configureWebSettings(webView.getSettings());
        webView.setWebViewClient(new DialogWebViewClient(getContext()));

        RelativeLayout layout = new RelativeLayout(getActivity());
        layout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.addView(webView,
                new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            WebViewCleaner.destroy(webView);
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching the client stops link callbacks into this fragment once its view is gone.
        webView.setWebViewClient(null);
        webViewActive = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards pause to the WebView after the fragment pauses.
        webView.onPause();
    }

    @Override
    public void onResume() {
        // Forwards resume to the WebView before the fragment resumes.
        webView.onResume();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing runs in onStart because the dialog and its window exist by then.
        updateLayoutSize();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Null or empty HTML loads nothing, which leaves a blank page.
        if (!TextUtils.isEmpty(htmlData)) {
            if(escaped) {
                TaskExecutors.executeOnCpu(new HtmlLoadTask(this), new String[]{htmlData});
            } else {
                // Unescaped HTML loads at once; the base URL resolves relative links, and the
                // history URL is left null.
                getWebView().loadDataWithBaseURL(baseUrl, htmlData, "text/html", "UTF-8", null);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The size is recomputed because the content area can change with rotation or resizing.
        updateLayoutSize();
    }

    public WebView getWebView() {
        return this.webViewActive ? webView : null;
    }

    protected void configureWebSettings(WebSettings webSettings) {
        webSettings.setBuiltInZoomControls(true);
        // Zoom buttons are shown when the setting asks for them or when the device lacks
        // multitouch, since pinch zoom needs two fingers.
        webSettings.setDisplayZoomControls(AppSettings.getInstance().isShowZoomControls() || !KeyboardUtils.hasMultitouch());
        webSettings.setUseWideViewPort(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the WebView fills the dialog.
        setStyle(STYLE_NO_TITLE, 0);
        htmlData = requireArguments().getString("data");
        baseUrl = requireArguments().getString("baseUrl");
        escaped = requireArguments().getBoolean("escaped");
    }

    /**
     * An inner class, because it needs the enclosing fragment's activity to open links.
     */
    private class DialogWebViewClient extends LinkWebViewClient {

        public DialogWebViewClient(Context context) {
            super(context);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base client gets the first say. Anything it declines opens through LinkHandler,
            // and returning true either way keeps the WebView from navigating itself.
            if (super.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
            LinkHandler.openUrl(url, url, ExternalBrowserMode.NONE, null, null, false, null, null, WebViewDialogFragment.this.getActivity(), null);
            return true;
        }
    }
}
