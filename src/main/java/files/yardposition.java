package files;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

//----###############Page of the menu, shown from its address in extra "vcode"###############-----
public class yardposition extends Activity {

    @Override
    protected void onCreate(Bundle si) {
        super.onCreate(si);
        setContentView(R.layout.yardposition);
        WebView web = findViewById(R.id.webview);
        web.setWebViewClient(new WebViewClient());
        web.loadUrl(getIntent().getStringExtra("vcode"));
    }
}
