/*
 * Shows a web search page for playlists and passes any M3U playlist link it finds to
 * MainActivity.checkBrowserLinkCompativility. Detection works two ways. Navigations to URLs ending
 * in ".m3u" are intercepted before they load. After each page finishes loading, its body HTML goes
 * through a JavaScript bridge and is checked for the "#EXTM3U" header, using the URL last recorded
 * by shouldOverrideUrlLoading.
 */
package com.meltavia.iptv.player.internet.video.tv.playlists;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavia.iptv.player.internet.video.tv.MainActivity;

public class PlaylistWebView extends WebView {
    MyJavaScriptInterface jsinterface;
    public PlaylistWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

        getSettings().setJavaScriptEnabled(true);
        jsinterface = new MyJavaScriptInterface();
        // The bridge name must match the "window.HTMLOUT" call made in onPageFinished.
        addJavascriptInterface(jsinterface, "HTMLOUT");

        final PlaylistWebView webView = this;
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //send the page body to the javascript interface to detect m3u content
                webView.loadUrl("javascript:window.HTMLOUT.processHTML(document.body.innerHTML);");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The URL is stored before the checks so processHTML can report it later.
                // Returning true stops the WebView from loading the page itself.
                jsinterface.setURL(url);
                if (url.contains("play.google.com")) return true;
                if (url.endsWith(".m3u")) {
                    MainActivity.instance.checkBrowserLinkCompativility(url);
                    Log.d("IPTVPLAYER", "Detected a m3u list");
                    return true;
                }
                return false;
            }
        });

        this.loadUrl("https://www.google.com/search?q=iptv+links+m3u&oq=iptv+links+m3u");
    }

    //html parser + listener to html parser
    class MyJavaScriptInterface {
        String url;
        public void setURL(String url) {
            this.url = url;
        }

        @JavascriptInterface
        public void processHTML(String html) {
            //receiving the body html of the loaded page
            if (html.startsWith("#EXTM3U") || (html.startsWith("<pre") && html.indexOf("#EXTM3U") > 0)) {
                MainActivity.instance.checkBrowserLinkCompativility(url);
            }
        }
    }
}
