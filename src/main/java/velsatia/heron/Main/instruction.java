/*
 * Activity that shows the bundled help page abc.htm from asset folder c in a WebView, with a close
 * button that opens MainActivity.
 */
package velsatia.heron.Main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import velsatia.heron.R;

public class instruction extends android.support.v7.app.AppCompatActivity {
    Button closeButton;

    @Override
    public void onBackPressed() {
        // The default back action finishes this activity first, and Main2Activity is then started
        // in its place.
        super.onBackPressed();
        startActivity(new Intent(this, Main2Activity.class));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instruct);

        closeButton = (Button) findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(instruction.this, MainActivity.class));
            }
        });
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.loadUrl("file:///android_asset/c/abc.htm");

    }
}
