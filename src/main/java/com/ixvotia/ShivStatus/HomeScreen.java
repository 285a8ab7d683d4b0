/*
 * Runs the home menu, whose six image buttons open the image viewer, share, rate, the more-apps
 * list, the policy page and a promo popup. One second after init, animationStart starts entrance
 * animations on five buttons at once, with durations from 1500 to 1900 ms, making each visible as
 * its animation starts. The longest entrance, on btnPopuler, then starts the pulse cycle.
 * Separately, onAlertAnimations keeps the alert button shaking from onCreate onward. Back opens an
 * exit popup instead of closing, and both popups reuse one Dialog each, created in initDialogs
 * together with the asset font.
 */
package com.ixvotia.ShivStatus;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.userManager;

public class HomeScreen extends AppCompatActivity {

    /**
     * Set once in init and read later by the click listeners and animation callbacks.
     */
    ImageView _btnShare,_btnRate,_btnImage,_btnMore,_btnPolicy,_btnAlert;
    /**
     * Each dialog is created once in initDialogs and has its layout and listeners replaced on
     * every show.
     */
    Dialog _myExitDialog,_myAlertDialog;
    Typeface _font;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_screen);
        init();
        // Listeners are attached before initDialogs creates the dialogs and font. This is fine only
        // because those fields are read when a button is clicked, not while attaching.
        onEvent();
        initDialogs();
        onAlertAnimations();
    }

    private void init(){
        _btnShare = (ImageView) findViewById(R.id.btnshare);
        _btnRate = (ImageView) findViewById(R.id.btnRate);
        _btnImage = (ImageView) findViewById(R.id.btnImg);
        _btnMore = (ImageView) findViewById(R.id.btnMore);
        _btnPolicy = (ImageView) findViewById(R.id.btnPopuler);
        _btnAlert = (ImageView) findViewById(R.id.btnAlert);

        // Created on the main thread, so animationStart runs there after the 1000 ms delay; the
        // entrance animations begin only then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                animationStart();
            }
        },1000);
    }

    private void onEvent(){
        _btnImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens PlayingScreen at the first item, passed as the int extra
                // "position".
                int position = 0;
                Intent playingScreen = new Intent(HomeScreen.this, PlayingScreen.class);
                playingScreen.putExtra("position", position);
                startActivity(playingScreen);
            }
        });
        _btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same call the exit popup's share button makes, with null as the second
                // argument.
                SkUtils.share(HomeScreen.this,null);
            }
        });
        _btnRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkUtils.RateApp(HomeScreen.this);
            }
        });
        _btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moreScreen = new Intent(HomeScreen.this, MoreAppListScreen.class);
                startActivity(moreScreen);
            }
        });
        _btnPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkUtils.appPolicy(HomeScreen.this);
            }
        });

        _btnAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAlertClick();
            }
        });
    }

    private void initDialogs(){
        // Loaded once and applied to the title text of both popups; createFromAsset throws if the
        // asset file is missing.
        _font = Typeface.createFromAsset(getAssets(),"PuritanAlternate-Bold.ttf");
        _myExitDialog = new Dialog(this);
        _myAlertDialog = new Dialog(this);
    }


    /**
     * Calls itself again from both end and cancel, so the Tada loop on btnAlert stops only once
     * the screen is destroyed.
     */
    private void onAlertAnimations() {
        // Checked before each round, so a callback arriving after destruction starts nothing new.
        if (isDestroyed()) return;
        YoYo.with(Techniques.Tada)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onAlertAnimations();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        onAlertAnimations();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnAlert));
    }

    private void animationStart(){
        // All five entrances start at the same moment, so their durations, not delays, decide the
        // order in which they finish.
        YoYo.with(Techniques.BounceIn)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // Visibility is switched when the animation starts, so each button appears
                        // together with its entrance.
                        _btnShare.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .duration(1500)
                .playOn(findViewById(R.id.btnshare));

        YoYo.with(Techniques.BounceInDown)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        _btnRate.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .duration(1600)
                .playOn(findViewById(R.id.btnRate));

        YoYo.with(Techniques.BounceInLeft)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        _btnImage.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .duration(1700)
                .playOn(findViewById(R.id.btnImg));

        YoYo.with(Techniques.BounceInRight)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        _btnMore.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                })
                .duration(1800)
                .playOn(findViewById(R.id.btnMore));

        YoYo.with(Techniques.BounceInUp)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        _btnPolicy.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // BounceInUp runs for 1900 ms, longer than the other four (1500 to 1800
                        // ms), so by the time it ends every entrance has finished and the pulse
                        // cycle starts on settled buttons.
                        firstAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                        // Cancelling the entrance still starts the pulse cycle, so an interrupted
                        // entrance does not lose the loop.
                        firstAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                        firstAnim();
                    }
                })
                .duration(1900)
                .playOn(findViewById(R.id.btnPopuler));
    }

    /**
     * Pulse cycle, one button at a time: firstAnim on btnRate, SecondAnim on btnshare, ThirdAnim
     * on btnImg, FourAnim on btnMore, FiveAnim on btnPopuler, then back to firstAnim. Each step
     * starts the next from both end and cancel, so cancelling a pulse does not stop the cycle;
     * it stops at firstAnim once the screen is destroyed.
     */
    private void firstAnim(){
        if (isDestroyed()) return;
        YoYo.with(Techniques.Pulse)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        SecondAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        SecondAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnRate));

    }

    private void SecondAnim(){
        YoYo.with(Techniques.Pulse)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                       // Pulse on btnshare hands over to btnImg; the next step is started from end
                       // and from cancel alike.
                       ThirdAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        ThirdAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        ThirdAnim();
                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnshare));

    }

    private void ThirdAnim(){
        YoYo.with(Techniques.Pulse)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Pulse on btnImg hands over to btnMore.
                        FourAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        FourAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnImg));

    }

    private void FourAnim(){
        YoYo.with(Techniques.Pulse)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                            // Pulse on btnMore hands over to btnPopuler, the last button in the
                            // cycle.
                            FiveAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        FiveAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnMore));

    }

    private void FiveAnim(){
        YoYo.with(Techniques.Pulse)
                .withListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Closing the cycle: the pulse on btnPopuler restarts at firstAnim, where
                        // the isDestroyed check is made.
                        firstAnim();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        firstAnim();
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                })
                .repeat(1)
                .playOn(findViewById(R.id.btnPopuler));
    }

    /**
     * Shows the promo popup. _myAlertDialog must already exist, so this is only valid after initDialogs
     * has run in onCreate.
     */
    public void onAlertClick(){
        // The popup layout is re-inflated on every call, so the views found below and their
        // listeners are new each time.
        _myAlertDialog.setContentView(R.layout.home_alert_popup);
        TextView txt1 = (TextView) _myAlertDialog.findViewById(R.id.txt1);
        ImageView adsImg = (ImageView) _myAlertDialog.findViewById(R.id.IMGmoreGameSpect);
        txt1.setTypeface(_font);

        // Skips the load only when AdsImage equals the empty string; a null value does not equal
        // "" and is still handed to Glide.
        if(!"".equals(userManager.AdsImage)){
            // Glide is given the application context, so the request follows the app's lifetime
            // rather than this screen's.
            Glide.with(getApplicationContext())
                    .load(userManager.AdsImage)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(adsImg);
        }

        Button Okbtn = (Button) _myAlertDialog.findViewById(R.id.btnOk);
        Button Backbtn = (Button) _myAlertDialog.findViewById(R.id.btnBack);

        // The promo image and the OK button both open the same AdsUrl.
        adsImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // startActivity throws ActivityNotFoundException when no app handles the view
                // intent; the catch then repeats the request wrapped in a system chooser.
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(userManager.AdsUrl));
                    startActivity(i);
                } catch (Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(userManager.AdsUrl));
                    startActivity(Intent.createChooser(i, null));
                }
            }
        });

        Okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(userManager.AdsUrl));
                    startActivity(i);
                } catch (Exception e) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(userManager.AdsUrl));
                    startActivity(Intent.createChooser(i, null));
                }
            }
        });

        Backbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the popup also calls SkUtils.showAdsClick, as the back and OK buttons of
                // the other popups do.
                SkUtils.showAdsClick();
                _myAlertDialog.dismiss();
            }
        });
        _myAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _myAlertDialog.show();
    }

    public void showExitPopup() {
        // Re-inflated on each back press, so the listeners below bind to new views every time.
        _myExitDialog.setContentView(R.layout.exit_alert_popup);
        TextView txt1 = (TextView) _myExitDialog.findViewById(R.id.txt1);
        txt1.setTypeface(_font);
        TextView txt2 = (TextView) _myExitDialog.findViewById(R.id.txt2);
        txt2.setTypeface(_font);
        Button Exitbtn = (Button) _myExitDialog.findViewById(R.id.btnExit);
        Button Sharebtn = (Button) _myExitDialog.findViewById(R.id.btnShare);
        Button Ratebtn = (Button) _myExitDialog.findViewById(R.id.btnRate);
        Exitbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish closes this screen and System.exit(0) then ends the whole process with
                // status 0.
                finish();
                System.exit(0);
                onDestroy();
            }
        });

        Sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkUtils.share(HomeScreen.this,null);
            }
        });

        Ratebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkUtils.RateApp(HomeScreen.this);
            }
        });
        // A transparent window background leaves only the popup layout's own shape visible.
        _myExitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _myExitDialog.show();
    }

    @Override
    public void onBackPressed() {
        // super is never called, so pressing back does not close the screen by itself; it opens
        // the exit popup instead.
        showExitPopup();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
