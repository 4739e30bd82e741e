/*
 * Inflates the policy layout and loads one fixed URL into its WebView each time it is created;
 * privacyLinkOpensPolicyOnlyWhenOnline asserts that exact URL, so the two change together.
 */
package brinoria.tamil.mahabharatham;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The maker's privacy policy page. Its callers check the network before they open it.
 */
public class Main_Policy extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        WebView webView = findViewById(R.id.policy_web);
        webView.loadUrl("https://www.appmaker.example/apps/privacy_policy.html");
    }
}
