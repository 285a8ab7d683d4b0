/*
 * Lists other apps as tappable images. It downloads a JSON array, keeps every entry whose "key" is
 * not "ShivStatus", shows each kept entry's image in a ListView and opens its link on tap. The
 * adapter is built in onCreate over the same _appList that the network callback fills later. It is
 * attached to the list only once the request ends, whether or not it succeeded, and a spinner
 * shows until then. A banner ad is added when the downloaded settings allow it, and a shaking gift
 * button plays an ad.
 */
package com.ixvotia.ShivStatus;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.github.ybq.android.spinkit.style.DoubleBounce;
import com.ixvotia.ShivStatus.utils.AdsClass;
import com.ixvotia.ShivStatus.utils.MoreAppBunce;
import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.userManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreAppListScreen extends AppCompatActivity {
    /**
     * Loading spinner, visible only while the app-list request is in flight.
     */
    ProgressBar progressBar;
    private static String moreAppsUrl = "http://api.example/PHPServices/100common_more_app.php";
    /**
     * Shared by reference with the adapter, so entries added in loadMoreApps reach it without
     * copying.
     */
    private List<MoreAppBunce> _appList;
    private ListView _appListView;
    private MyAppList adapter;
    private ImageView _btnGift;
    private ImageView _btnBack;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_app_list_screen);

        SkUtils.showAdsClick();

        progressBar = findViewById(R.id.Progress);
        DoubleBounce doubleBounce = new DoubleBounce();
        progressBar.setIndeterminateDrawable(doubleBounce);

        _appListView = findViewById(R.id.recycler_view);
        _appListView.setDivider(null);
        _appList = new ArrayList<>();
        adapter = new MyAppList(_appList);
        // The adapter is not attached here; both callbacks in loadMoreApps call setAdapter once
        // the request ends.
        progressBar.setVisibility(View.VISIBLE);
        loadMoreApps();

        onLoadBanner();

        _btnGift = (ImageView) findViewById(R.id.btnGift);
        _btnBack = (ImageView) findViewById(R.id.btnBack);
        _btnGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdsClass.showAd();
            }
        });
        _btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A 1500 ms Tada repeated 1000 times keeps the gift button moving for about 25 minutes.
        YoYo.with(Techniques.Tada).duration(1500)
                .repeat(1000)
                .playOn(_btnGift);
    }

    private void onLoadBanner() {
        // The banner appears only when the settings loaded at launch set BNR2 to 1; its listener
        // callbacks do nothing, so a failed ad just leaves the container empty.
        if (userManager.BNR2 == 1) {
            final AdView adView = new AdView(this, userManager.banner, AdSize.BANNER_HEIGHT_50);
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
            adContainer.addView(adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });
            adView.loadAd();
        }

    }


    private void loadMoreApps() {
        AndroidNetworking.get(moreAppsUrl).setTag("test").setPriority(Priority.HIGH).build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(final String response) {
                try {
                    final JSONObject jsonRootObject = new JSONObject(response);
                    // Here "AllDetails1" is an array, unlike the object of the same name in the
                    // settings response.
                    final JSONArray array = jsonRootObject.getJSONArray("AllDetails1");

                    // list every app except this one
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject jsonObject = array.getJSONObject(i);
                        if (!"ShivStatus".equals(jsonObject.getString("key"))) {
                            // An entry missing "key", "url" or "img" throws and ends the loop, but
                            // apps added before it stay in the list.
                            final MoreAppBunce app = new MoreAppBunce(jsonObject.getString("url"), jsonObject.getString("img"));
                            _appList.add(app);
                        }

                    }

                } catch (final JSONException e) {
                    e.printStackTrace();
                }
                // Runs after both success and a parse failure, so the spinner is always hidden and
                // the list always attached; an empty list simply shows no rows.
                progressBar.setVisibility(View.INVISIBLE);
                _appListView.setAdapter(adapter);
            }

            @Override
            public void onError(final ANError anError) {
                progressBar.setVisibility(View.INVISIBLE);
                _appListView.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
     */
    private class Holder {
        ImageView thumbnail;
        ProgressBar pbLoad;

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public class MyAppList extends BaseAdapter {
        /**
         * Refers to whichever row getView handled last, so code that runs later has to use a
         * captured copy instead.
         */
        Holder holder;
        private List<MoreAppBunce> appList;

        public MyAppList(final List<MoreAppBunce> appList) {
            this.appList = appList;
        }

        @Override
        public int getCount() {
            return appList.size();
        }

        @Override
        public Object getItem(final int position) {
            return appList.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            if (convertView == null) {
                // With a null parent, the layout params of the row's root are ignored and ListView
                // defaults apply.
                convertView = LayoutInflater.from(MoreAppListScreen.this).inflate(R.layout.more_app_rend, null);
                holder = new Holder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.MoreAppThum);
                holder.pbLoad = convertView.findViewById(R.id.pbLoad);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Captured so that the Glide callback, which may fire after other rows have been
            // bound, hides the spinner of this row and not of the last one bound.
            final Holder rowHolder = holder;
            final MoreAppBunce app = appList.get(position);

            Glide.with(getApplicationContext()).load(app.getImage()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                    // Returning false leaves the failure to Glide's normal handling; the row
                    // spinner stays visible.
                    return false;
                }

                @Override
                public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                    rowHolder.pbLoad.setVisibility(View.GONE);
                    // Returning false lets Glide put the image into the view as usual.
                    return false;
                }
            }).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnail);

            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The link opens directly first; if starting that activity throws, for
                    // instance when nothing handles the URI, a chooser for the same URI is shown
                    // instead.
                    try {
                        final Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()));
                        startActivity(viewIntent);
                    } catch (final Exception e) {
                        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink()));
                        startActivity(Intent.createChooser(browserIntent, null));
                    }
                }
            });


            final Animation slide_up = AnimationUtils.loadAnimation(MoreAppListScreen.this, R.anim.slide_up);
            // Plays on every bind, including recycled rows while scrolling, so each row slides up
            // whenever it comes into view.
            convertView.startAnimation(slide_up);
            // returns the view for the current row
            return convertView;
        }

    }

}
