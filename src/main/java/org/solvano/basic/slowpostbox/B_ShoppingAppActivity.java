package org.solvano.basic.slowpostbox;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen activity that shows the shop's product list in a WebView and hands mailto links to a
 * mail app, if the device has one.
 */
public class B_ShoppingAppActivity extends AppCompatActivity {

    private WebView myWebView;
    private Intent intent;
    private Intent i;
    private Uri url;

    private WebSettings mWebSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window flags are set before setContentView so the layout is drawn without the status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.b_shoppingapp);

        WebView webView = findViewById(R.id.id_web_view);
        webView.getSettings().setJavaScriptEnabled(true);

        // Without a WebChromeClient, JavaScript dialogs and page progress events are not
        // delivered.
        webView.setWebChromeClient(new WebChromeClient());

        mWebSettings = webView.getSettings(); //세부 세팅 등록

        mWebSettings.setJavaScriptEnabled(true); // 웹페이지 자바스크립트 허용 여부
        // With multiple windows off, links that target a new window load in this same view.
        mWebSettings.setSupportMultipleWindows(false); // 새창 열기 여부
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(false); // 자바스크립트 새창 띄우기(멀티뷰) 허용 여부
        mWebSettings.setLoadWithOverviewMode(true); // 컨텐츠를 화면 크기에 맞게 축소해서 로드
        mWebSettings.setUseWideViewPort(true); // 화면 사이즈 맞추기 허용 여부
        mWebSettings.setSupportZoom(false); // 화면 줌 허용 여부
        mWebSettings.setBuiltInZoomControls(false); // 화면 확대 축소 허용 여부
        // SINGLE_COLUMN reflows content to the screen width, which fits the wide-viewport and
        // no-zoom settings above.
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 컨텐츠 사이즈 맞추기
        // Every page load goes to the network, so the list is always fresh but nothing shows
        // offline.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 브라우저 캐시 사용 안 함
        mWebSettings.setDomStorageEnabled(true); // 로컬 저장소 허용 여부

        // The client must be set before loadUrl so that redirects and link clicks stay inside this
        // view.
        webView.setWebViewClient(new MyWebviewClient());

        String url = "https://shop.example/product/list.html?cate_no=47";
        webView.loadUrl(url);
    }

    public class MyWebviewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {

            // The WebView cannot load mailto URLs itself, so they go to an external app via
            // ACTION_SENDTO; returning true stops the WebView from trying.
            if(url.startsWith("mailto:")) {
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no mail app on the device: the link does nothing
                }
                return true;
            }

            return super.shouldOverrideUrlLoading(webView, url);
        }

    }

}
