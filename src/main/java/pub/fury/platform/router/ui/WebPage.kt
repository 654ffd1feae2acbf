/*
 * Shows the page named by the url argument in a WebView with JavaScript on.
 */
package pub.fury.platform.router.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import app.resource.drawable.appendClientQueryInfo

/** The `web` route: the page at the `url` argument, in a WebView. */
class WebPage : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        WebView(inflater.context).apply {
            // A plain WebViewClient keeps link navigation inside this WebView instead of handing
            // it to a browser.
            webViewClient = WebViewClient()
            settings.javaScriptEnabled = true
            // A missing url becomes an empty string before it goes through appendClientQueryInfo.
            loadUrl(requireArguments().getString("url").orEmpty().appendClientQueryInfo())
        }
}
