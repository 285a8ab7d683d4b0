/*
 * Splash screen. It initialises the ad libraries, checks for a network, asks for storage-write
 * permission if needed, then downloads a settings JSON and copies its values into static fields of
 * userManager that later screens read. Control runs onCreate, then takePermissions, then (through
 * the permission dialog, onRequestPermissionsResult and isPermissionGranted) loadSettings. After a
 * parsed response it waits one second, opens HomeScreen and closes itself. Any network or parse
 * failure shows a retry dialog that restarts the activity from scratch.
 */
package com.ixvotia.ShivStatus;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.ads.AudienceNetworkAds;
import com.ixvotia.ShivStatus.utils.AdsClass;
import com.ixvotia.ShivStatus.utils.AdsClassAlterNative;
import com.ixvotia.ShivStatus.utils.userManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {


    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * for any other code are ignored.
     */
    public static final int READ_WRITE_STORAGE = 52;
    private String _settingsUrl = "http://api.example/PHPServices/4Shiv_Status(1.3).php";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The ad initialisers run on every launch, including each restart from Retry, before the
        // network is checked.
        AudienceNetworkAds.initialize(this);
        AdsClass.initAds(MainActivity.this);
        AdsClassAlterNative.initAds(MainActivity.this);
        if (!isNetworkAvailable()) { // Show No Internet message
            noInternet();
        } else {
            takePermissions();
        }
    }


    /**
     * Show No Internet Message
     **/
    private void noInternet() {
        // The dialog cannot be dismissed by back or an outside touch, so Retry is the only way on;
        // it finishes this activity and starts it again with the same intent, so onCreate repeats
        // the network check.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Internet Connection Required")
                .setCancelable(false)
                .setPositiveButton("Retry",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                final Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    private void takePermissions() {
        final boolean isPermitted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

        // When the permission is already held, no dialog appears and settings load straight away.
        if (isPermitted) {
            loadSettings();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_WRITE_STORAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        boolean permission = false;
        if (requestCode == READ_WRITE_STORAGE) {
            // An interrupted request gives empty arrays; it counts as not granted.
            permission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            // isPermissionGranted loads settings whatever the flag says, so the launch goes on
            // even when storage access is refused.
            this.isPermissionGranted(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private boolean isNetworkAvailable() {
        final ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        // Any active network the system reports counts as available; a network that cannot reach
        // the server is only caught later, in onError.
        return activeNetworkInfo != null;
    }


    public void isPermissionGranted(final boolean isGranted, final String permission) {
        loadSettings();
    }

    @Override
    public void finish() {
        super.finish();
    }



    private void loadSettings() {
        // The fields filled below are static, so they outlive this activity; for example,
        // MoreAppListScreen reads BNR2 and PlayingScreen reads ImageUrls.
        AndroidNetworking.get(_settingsUrl).setTag("test").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject jsonRootObject = new JSONObject(response);
                    final JSONObject jsonObject = jsonRootObject.getJSONObject("AllDetails1");
                    // Each getInt or getString throws JSONException on a missing or mistyped key,
                    // and fields assigned before the failing key keep their new values.
                    userManager.AdsPos = jsonObject.getInt("AdsPosible");
                    userManager.adsfaceBook = jsonObject.getInt("adsNetWork1");
                    userManager.adsStartApp = jsonObject.getInt("adsNetWork2");
                    userManager.BNR1 = jsonObject.getInt("BNR1");
                    userManager.BNR2 = jsonObject.getInt("BNR2");
                    userManager.AdsUrl = jsonObject.getString("AdsUrl");
                    userManager.AdsImage = jsonObject.getString("AdsImage");
                    userManager.appUpDate = jsonObject.getInt("appUpDate");
                    final JSONArray catImages = jsonObject.getJSONArray("CatImage");
                    // every third slot holds a "-1" placeholder entry; a second load replaces the first
                    userManager.ImageUrls.clear();
                    // Five images a to e give [a, b, -1, c, d, e]: the test is first true at it=2,
                    // and the placeholder goes in before that image.
                    for (int it = 0; it < catImages.length(); it++) {
                        if ((it+1) %3 ==0) {
                            userManager.ImageUrls.add("-1");
                        }
                        userManager.ImageUrls.add(catImages.getString(it));
                    }
                    // The delay keeps the splash visible for a second; calling finish after
                    // startActivity takes the splash off the back stack, so back from HomeScreen
                    // does not return here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final Intent startNextActivity = new Intent(MainActivity.this, HomeScreen.class);
                            startActivity(startNextActivity);
                            finish();
                        }
                    }, 1000);

                } catch (final JSONException e) {
                    e.printStackTrace();
                    // A response that fails to parse gets the same retry dialog as a lost
                    // connection.
                    if (!isDestroyed()) noInternet();
                }
            }

            @Override
            public void onError(final ANError anError) {
                // The splash may have closed before the answer came; then there is nothing to show.
                if (!isDestroyed()) noInternet();
            }
        });
    }



}
