/*
 * Shows the terms or privacy page in a WebView, titled to match. The choice comes from the
 * "web_view_select" argument.
 */
package com.seltavia.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.seltavia.android.R;

/** Terms ("web_view_select" "T") or privacy ("P") page in a WebView. */
public class WebViewFragment extends Fragment {

    public WebViewFragment() {
        super(R.layout.fragment_web_view);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Anything other than "T", including a missing value, gives the privacy page; with no
        // arguments at all, requireArguments throws.
        boolean isTerms = "T".equals(requireArguments().getString("web_view_select"));

        TextView tv_screen_title = view.findViewById(R.id.tv_screen_title);
        tv_screen_title.setText(isTerms ? R.string.screen_terms : R.string.screen_privacy);

        WebView web_view = view.findViewById(R.id.web_view);
        // The URL comes from a string resource; loading starts at once, with the WebView's default
        // settings.
        web_view.loadUrl(getString(isTerms ? R.string.terms_url : R.string.privacy_url));
    }
}
