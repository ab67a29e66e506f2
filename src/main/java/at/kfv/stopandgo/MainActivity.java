/*
 * Starts the Cordova web app: after the base activity sets up, it loads the configured launch URL.
 */
package at.kfv.stopandgo;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }

}
