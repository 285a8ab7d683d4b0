/*
 * Shows one image full screen under a banner ad, fetched from the "imgUrl" intent extra, and lets
 * the user save it, share it or set it as wallpaper. loadImage loads the picture into the
 * ImageView with Glide and keeps the drawable in _currentDrawable. The three buttons do nothing
 * until that field is filled. Save and wallpaper show the progress frame before handing a bitmap
 * to SkUtils. The frame is hidden again when a message reaches the static mHandler, which shows
 * the OK dialog for codes 100 and 101.
 */
package com.ixvotia.ShivStatus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.userManager;

public class FullScreenImageScreen extends AppCompatActivity implements View.OnClickListener {

    private String imgUrl = "";
    ImageView _img;
    ImageView _btnSave,_btnSetWallPaper,_btnShare;
    FrameLayout _progressView;
    ProgressBar progressBarAnim;
    AlertDialog alertDialog;
    /**
     * Stays null until Glide reports success, and every button handler checks it, so it also
     * serves as the "image ready" flag.
     */
    Drawable _currentDrawable = null;
    /**
     * One dialog reused for every save confirmation; ShowPopup refills its content each time it
     * opens.
     */
    Dialog _myAlertDialog;
    /**
     * Public and static so other classes can reach it. Each onCreate replaces it with a handler
     * bound to the newest instance, so a message sent later updates that instance's views.
     * onDestroy clears it, so it does not keep a closed screen.
     */
    public static Handler mHandler;
    Typeface _font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image_screen);
        SkUtils.showAdsClick();
        // AdsViewShow only touches banner_container, so running it before initViews does not
        // depend on the other views.
        AdsViewShow();
        initViews();
        loadImage();
        // Runs after initViews so the _progressView and alertDialog fields the callback reads
        // are already set.
        initHandler();
        _myAlertDialog = new Dialog(this);
        _font = Typeface.createFromAsset(getAssets(), "PuritanAlternate-Bold.ttf");
    }

    private void AdsViewShow() {
        // 1. Instantiate an AdView view
        AdView adView = new AdView(this, userManager.banner, AdSize.BANNER_HEIGHT_50);
        // 2. Add the ad view to your activity layout
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
        // The cast needs banner_container to be a LinearLayout in the layout; any other view type
        // makes it throw.
        adContainer.addView(adView);

        // Every callback is empty, so a failed ad leaves an empty AdView in the container and the
        // rest of the screen carries on unchanged.
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        // Request an ad
        adView.loadAd();
    }

    private void initViews() {
        _progressView = findViewById(R.id.ProgressFrame);
        progressBarAnim = findViewById(R.id.Progress);
        // The spinner starts visible and stays until onResourceReady or a handler message hides
        // the frame.
        _progressView.setVisibility(View.VISIBLE);
        progressBarAnim.setVisibility(View.VISIBLE);
        _img = findViewById(R.id.imageId);
        _btnSave = findViewById(R.id.btndown);
        _btnShare = findViewById(R.id.btnshare);
        _btnSetWallPaper = findViewById(R.id.btnsetwall);
        _btnSave.setOnClickListener(this);
        _btnShare.setOnClickListener(this);
        _btnSetWallPaper.setOnClickListener(this);
        // Built once and reused for both success messages. Because setCancelable(false) is set,
        // only the OK button closes it, and that button also calls SkUtils.showAdsClick.
        alertDialog = new AlertDialog.Builder(FullScreenImageScreen.this).create();
        alertDialog.setCancelable(false);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                SkUtils.showAdsClick();
            }
        });
    }

    private void loadImage() {
        // The launching intent must carry extras: getExtras returns null when none were put, and
        // getString would then throw. If the key is absent, imgUrl becomes null.
        Bundle extras = getIntent().getExtras();
        imgUrl = extras.getString("imgUrl");
        Glide.with(this.getApplicationContext())
                .load(imgUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure the spinner stays visible and _currentDrawable stays null, so
                        // every button tap is ignored.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Returning false below lets Glide still place this drawable into _img
                        // with the cross-fade; this listener only records it and hides the
                        // spinner.
                        _currentDrawable = resource;
                        _progressView.setVisibility(View.GONE);
                        return false;
                    }
                })
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(_img);
    }

    private void initHandler(){
        // Built on the main thread during onCreate with no Looper given, so messages run on that
        // thread and may touch views directly.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                    // A result that comes after the screen closed has no window to show on.
                    if (isDestroyed()) return false;
                    // Every message hides the spinner, but only codes 101 and 100 also show a
                    // dialog; any other code hides it silently.
                    _progressView.setVisibility(View.GONE);
                if(msg.what == 101){
                    alertDialog.setMessage("Wallpaper set successfully!!");
                    alertDialog.show();
                }
                else if(msg.what == 100){
                    alertDialog.setMessage("saved picture successfully!!");
                    alertDialog.show();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by reference. Each branch rechecks _currentDrawable, so taps before
        // the image loads, or after a failed load, do nothing.
        if(view == _btnSave){
            if(_currentDrawable != null){
                // Saving asks for confirmation first; share and wallpaper act at once.
                ShowPopup();
            }
        }else if(view == _btnShare){
            if(_currentDrawable != null)
                SkUtils.share(this, SkUtils.drawableToBitmap(_currentDrawable));
        }
        else if(view == _btnSetWallPaper){
            if(_currentDrawable != null){
                // The spinner shown here is cleared only by a handler message, so it stays up
                // until one arrives.
                _progressView.setVisibility(View.VISIBLE);
                SkUtils.setAsWallpaper(SkUtils.drawableToBitmap(_currentDrawable), this);
            }
        }
    }

    public void ShowPopup() {
        // setContentView re-inflates the popup layout on every call, so the views and listeners
        // found below are new each time.
        _myAlertDialog.setContentView(R.layout.save_image_alert_popup);
        TextView txt1 = (TextView) _myAlertDialog.findViewById(R.id.txt1);
        txt1.setTypeface(_font);
        Button Okbtn = (Button) _myAlertDialog.findViewById(R.id.btnOk);
        Button Backbtn = (Button) _myAlertDialog.findViewById(R.id.btnBack);
        txt1.setText("Are You Sure You Want To Download Image ?");
        Okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _progressView.setVisibility(View.VISIBLE);
                // _currentDrawable is non-null here when ShowPopup is reached from onClick, whose
                // branch checks it first.
                SkUtils.saveImageToSDCard(SkUtils.drawableToBitmap(_currentDrawable), FullScreenImageScreen.this);
                _myAlertDialog.dismiss();
            }
        });

        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkUtils.showAdsClick();
                _myAlertDialog.dismiss();
            }
        });
        // A transparent window background leaves only the popup layout's own shape visible.
        _myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _myAlertDialog.show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler = null;
    }
}
