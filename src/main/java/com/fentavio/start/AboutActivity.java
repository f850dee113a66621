/*
 * Shows the app's bundled about page in a WebView. It picks a language-specific index file from
 * the default locale. It also registers the activity with Lifecycle on start and clears that
 * registration on stop.
 */
package com.fentavio.start;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.ViewIds;

import java.util.Locale;

public class AboutActivity extends Activity {

    /**
     * This AboutActivity shows a single WebView on the screen, which displays
     * the localized index page from the assets.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.about);

        WebView webView = (WebView) findViewById(ViewIds.aboutWebView);

        final String SEP = "_";
        // Stays empty for any unmatched language, so the URL falls back to index.html. For
        // example, Chinese in Taiwan gives "_zh_rTW" and loads index_zh_rTW.html.
        String langCode = "";
        Locale locale = Locale.getDefault();
        if (locale.getLanguage().equals("nl")) {
            langCode += SEP + "nl";
        } else if (locale.getLanguage().equals("ru")) {
            langCode += SEP + "ru";
        } else if (locale.getLanguage().equals("de")) {
            langCode += SEP + "de";
        } else if (locale.getLanguage().equals("zh")) {
            // Chinese with a country other than TW or CN adds nothing, so it also loads the plain
            // index.html.
            if (locale.getCountry().equals("TW")) {
                langCode += SEP + "zh" + SEP + "rTW";
            } else if (locale.getCountry().equals("CN")) {
                langCode += SEP + "zh" + SEP + "rCN";
            }
        }
        String fileName = "file:///android_asset/index" + langCode + ".html";
        webView.loadUrl(fileName);
    }

    @Override
    public void onStart() {
        super.onStart();
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

}
