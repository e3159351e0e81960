/*
 * Shows a web portal page inside a WebView, taking the address, action bar title and HTTP auth
 * credentials from intent extras written by the static getIntent. loadParams reads the extras,
 * setViewConfig sets the layout, and setViewValues configures the WebView and loads the address.
 * Two nested clients watch the load. One only logs progress. The other swaps the options menu's
 * load item for a spinner between page start and page finish, and answers an HTTP auth challenge
 * once with the stored user and password. An exception thrown by loadUrl is shown in a system
 * alert dialog.
 */
package br.com.lorrono.android.aesapp.portal;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import br.com.lorrono.android.aesapp.R;
import br.com.lorrono.android.aesapp.activity.CustomInAppActivity;

import java.util.Arrays;

public class PortalActivity extends CustomInAppActivity {
    private static final String DEFAULT_URL = "https://www.portal.example";
    private static final String PARAM_KEY_URL = "PARAM_KEY_URL";
    private static final String PARAM_KEY_TITLE = "PARAM_KEY_TITLE";
    private static final String PARAM_KEY_AUTH_USER = "PARAM_KEY_AUTH_USER";
    private static final String PARAM_KEY_AUTH_PASS = "PARAM_KEY_AUTH_PASS";
    private static final String PARAM_KEY_AUTH_CONFIG = "PARAM_KEY_AUTH_CONFIG";
    /**
     * Menu item whose action view becomes a spinner while a page loads; it stays null until
     * onCreateOptionsMenu runs.
     */
    private MenuItem load;
    private String paramURL = DEFAULT_URL;
    private String paramTitle = "";
    private String paramAuthUser;
    private String paramAuthPass;
    private WebView webView;
    private String paramAuthConfig;
    /**
     * Set on the first HTTP auth challenge, so the stored credentials are offered at most once for
     * the life of this activity.
     */
    private boolean authFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadParams(Bundle savedInstanceState) throws Exception {
        // Defaults apply only when the intent has no extras at all. Once extras exist, each field
        // takes the extra's value, and Bundle.getString returns null for an absent key.
        if(getIntent().getExtras() != null) {
            paramURL = getIntent().getExtras().getString(PARAM_KEY_URL);
            paramTitle = getIntent().getExtras().getString(PARAM_KEY_TITLE);
            paramAuthUser = getIntent().getExtras().getString(PARAM_KEY_AUTH_USER);
            paramAuthPass = getIntent().getExtras().getString(PARAM_KEY_AUTH_PASS);
            paramAuthConfig = getIntent().getExtras().getString(PARAM_KEY_AUTH_CONFIG);
        }
    }

    @Override
    protected void setViewConfig() throws Exception {
        setContentView(R.layout.activity_portal);
    }

    @Override
    protected void setViewValues() throws Exception {
        // The Java literal "\\n" is a backslash followed by n, not a newline, so a title holding
        // the text Portal\nVendas is shown as Portal-Vendas.
        getActionBar().setTitle(paramTitle.replace("\\n", "-"));
        getActionBar().setDisplayHomeAsUpEnabled(true);
        // initWebview must run first because it assigns webView, which loadURL dereferences.
        initWebview();
        loadURL();
    }

    private void loadURL() {
        try {
            webView.loadUrl(paramURL);
        } catch (Exception e) {
            e.printStackTrace();
            // A dialog built on the application context has no activity window token, so its
            // window is typed as a system alert before show() is called.
            AlertDialog dialog = new AlertDialog.Builder(getApplicationContext())
                    .setTitle("Erro")
                    .setMessage(String.format("Problema ao iniciar a tela de Portal e Dashboards da Energia Exemplo:\n%s", e.getMessage()))
                    .create();
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
        }
    }

    private void initWebview() {
        this.webView = (WebView) findViewById(R.id.portal_webview);
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The chrome client only logs load progress; the view client drives the menu spinner and
        // answers auth challenges.
        this.webView.setWebChromeClient(new WebChromeClientProgress());
        this.webView.setWebViewClient(new WebViewClientProgress());
        // Passing true also deletes cached files on disk, so each launch fetches the portal from
        // the network.
        this.webView.clearCache(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setAppCacheEnabled(false);
        webSetting.setBlockNetworkImage(false);
        webSetting.setBlockNetworkLoads(false);
        webSetting.setLoadsImagesAutomatically(true);
        // Pages can use localStorage and sessionStorage only with DOM storage enabled.
        webSetting.setDomStorageEnabled(true);
        // Lets the page's viewport meta tag set the layout width; together with the zoom settings,
        // the user can pinch-zoom the page.
        webSetting.setUseWideViewPort(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setSupportZoom(true);
    }

    private class WebChromeClientProgress extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            Log.d("PortalActivity", "onProgressChanged newProgress:" + newProgress);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Log.d("PortalActivity", "onCreateOptionsMenu");
        getMenuInflater().inflate(br.com.lorrono.android.aesapp.R.menu.menu_portal, menu);
        // Kept so the WebView callbacks can swap this item's action view between the spinner and
        // the plain icon.
        load = menu.findItem(R.id.portal_load);
        return super.onCreateOptionsMenu(menu);
    }

    private void esconderProgress() {
        Log.d("PortalActivity", "esconderProgress:");

        // Clearing the action view restores the plain menu icon; load is null until the options
        // menu has been created, and a page can finish before that.
        if (load != null) load.setActionView(null);
    }

    private void mostrarProgress() {
        Log.d("PortalActivity", "mostrarProgress:");
        // A fresh ProgressBar replaces the item's icon until esconderProgress clears the action
        // view.
        if (load != null) load.setActionView(new ProgressBar(this));
    }

    @Override
    protected void setViewListeners() throws Exception {
    }

    private class WebViewClientProgress extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mostrarProgress();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            esconderProgress();
        }

        @Override
        public void onReceivedLoginRequest (WebView view, String realm, String account, String args) {
            Log.i("PortalActivity", "onReceivedLoginRequest: account=" + account + " ; args=" + args);
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedHttpAuthRequest (WebView view, HttpAuthHandler handler, String host, String realm) {
            // The WebView raises this callback when the server answers with an HTTP authentication
            // challenge for host and realm.
            Log.i("PortalActivity", ">>> onReceivedHttpAuthRequest: host=" + host + " ; realm=" + realm);
            // Credentials are offered only once; a repeated request means they were rejected.
            if(authFlag) handler.cancel();
            else {
                authFlag = true;
                // Sends the user and password read from the extras; if either is null, the server
                // receives whatever the WebView sends for a missing credential.
                handler.proceed(paramAuthUser, paramAuthPass);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            // The WebView reports HTTP status codes of 400 and above here; the error is logged and
            // the default handling is kept.
            Log.i("PortalActivity", ">>> onReceivedHttpError: code=" + errorResponse.getStatusCode() + " ; reason=" + errorResponse.getReasonPhrase());
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedClientCertRequest (WebView view, ClientCertRequest request) {
            Log.i("PortalActivity", ">>> onReceivedClientCertRequest: host=" + request.getHost() + " ; keytypes=" + Arrays.asList(request.getKeyTypes()));
            super.onReceivedClientCertRequest(view, request);
        }

        @Override
        public void onReceivedSslError (WebView view, SslErrorHandler handler, SslError error) {
            Log.i("PortalActivity", ">>> onReceivedSslError: error=" + error);
            // The default WebViewClient handling cancels the request, so a page with a certificate
            // error is not loaded.
            super.onReceivedSslError(view, handler, error);
        }


    }
    /**
     * Overloads Activity.getIntent with a static factory. Each value is stored under the same key
     * that loadParams reads back.
     */
    public static Intent getIntent(Context context, @NonNull String url, @NonNull String title, String user, String pass, String config) {
        Intent result = new Intent(context, PortalActivity.class);
        result.putExtra(PARAM_KEY_URL, url);
        result.putExtra(PARAM_KEY_TITLE, title);
        result.putExtra(PARAM_KEY_AUTH_USER, user);
        result.putExtra(PARAM_KEY_AUTH_PASS, pass);
        result.putExtra(PARAM_KEY_AUTH_CONFIG, config);
        return result;
    }

}
