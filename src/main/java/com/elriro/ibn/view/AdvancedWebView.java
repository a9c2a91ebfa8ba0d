/*
 * Installs its own WebViewClient and DownloadListener in every constructor and turns their
 * callbacks into calls on one Listener. Web addresses load in place, while other schemes are
 * handed out and not loaded. Downloads arrive with a guessed file name. onBackPressed walks the
 * page history before reporting that the host may leave.
 */
package com.elriro.ibn.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that keeps web pages inside itself and reports its page events to a Listener; back
 * goes through the page history first.
 */
public class AdvancedWebView extends WebView {

    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType,
                                 long contentLength, String contentDisposition, String userAgent);

        /** A link that is not a web page (e.g. market:, mailto:); it is not loaded here. */
        void onExternalPageRequest(String url);
    }

    /**
     * Null until setListener is called. While it is null, every event is dropped, but links are
     * still filtered.
     */
    private Listener listener;

    public AdvancedWebView(Context context) {
        super(context);
        // All three constructors run init, so the client is in place however the view is built.
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A later setWebViewClient call would replace this client and stop every Listener callback
        // except downloads.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https addresses return false, so the WebView loads them itself.
                if (URLUtil.isNetworkUrl(url)) {
                    return false;
                }
                if (listener != null) {
                    listener.onExternalPageRequest(url);
                }
                // Returning true cancels the load even with no listener, so non-web links never
                // open in the view.
                return true;
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimeType, long contentLength) {
                if (listener != null) {
                    // The file name comes from the disposition header or the URL; e.g.
                    // .../report.pdf with application/pdf gives report.pdf.
                    listener.onDownloadRequested(url,
                            URLUtil.guessFileName(url, contentDisposition, mimeType), mimeType,
                            contentLength, contentDisposition, userAgent);
                }
            }
        });
    }

    /** The activity is the screen that hosts this view; page events go to the listener. */
    public void setListener(Activity activity, Listener listener) {
        // Replaces any earlier listener; null silences the events.
        this.listener = listener;
    }

    /**
     * Goes back one page when there is one, returning false; true when the history is at its
     * start and the host may leave.
     */
    public boolean onBackPressed() {
        // With pages A then B loaded, the first back shows A and returns false, and the second
        // returns true.
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }
}
