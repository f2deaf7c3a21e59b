/*
 * Stand-in for the script-engine host's module base class (the host is not served): the members
 * the project's modules call. Feature values come from the app's assets/widget/config.xml:
 * <feature name="..."><param name="..." value="..."/></feature>.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.util.Xml;

import com.uzmap.pkg.uzcore.UZWebView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

public class UZModule {

    private static final String WIDGET = "widget://";

    protected Context mContext;
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getActivity();
    }

    public Context context() {
        return mContext;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    /**
     * The value of param name in feature, or null when the config lacks it.
     */
    public String getFeatureValue(String feature, String name) {
        try (InputStream in = mContext.getAssets().open("widget/config.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            String current = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("feature".equals(parser.getName())) {
                    current = parser.getAttributeValue(null, "name");
                } else if ("param".equals(parser.getName()) && feature.equals(current)
                        && name.equals(parser.getAttributeValue(null, "name"))) {
                    return parser.getAttributeValue(null, "value");
                }
            }
        } catch (Exception e) {
            android.util.Log.w("UZModule", e);
        }
        return null;
    }

    /**
     * widget:// names the app's assets/widget folder; any other path is returned unchanged.
     */
    public String makeRealPath(String path) {
        if (path.startsWith(WIDGET)) {
            return "file:///android_asset/widget/" + path.substring(WIDGET.length());
        }
        return path;
    }
}
