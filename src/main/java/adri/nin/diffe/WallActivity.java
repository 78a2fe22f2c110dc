/*
 * Shows the page at Costanti.WALL_URL in the layout's WebView, but finishes at once if the device
 * has no network or its locale country is CN.
 */
package adri.nin.diffe;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebView;

import edu.elroren.diffe.common.Costanti;

public class WallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs the checks and the page load during creation by calling the menu hook directly; the
        // null menu is never read.
        onCreateOptionsMenu(null);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Closes when offline or in China, then loads the wall page

        if (!isOnline()) {
            finish();
            return true;
        }
        // Checks the configured locale's country code, not the device's actual location.
        if(getResources().getConfiguration().locale.getCountry().equals("CN")) {
            finish();
            return true;
        }
        WebView wallWebView = findViewById(R.id.webview);
        wallWebView.loadUrl(Costanti.WALL_URL);
        return true;
    }


    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null active network counts as offline, while a connection still being set up counts as
        // online.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
}
