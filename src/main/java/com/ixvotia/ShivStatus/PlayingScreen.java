/*
 * Shows the image URLs held in userManager.ImageUrls as a vertical RecyclerView and opens
 * FullScreenImageScreen with the URL of a tapped item. onCreate calls init, onEvent, onSetList and
 * AdsShow in that order. init must come first, because it finds the buttons that onEvent wires and
 * sets the list that onSetList gives to the adapter. A banner ad is always added at the bottom,
 * and a shaking gift button plays an ad.
 */
package com.ixvotia.ShivStatus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvotia.ShivStatus.utils.AdsClass;
import com.ixvotia.ShivStatus.utils.SkUtils;
import com.ixvotia.ShivStatus.utils.my_image_Render_vo;
import com.ixvotia.ShivStatus.utils.userManager;

import java.util.List;

public class PlayingScreen extends AppCompatActivity {

    private my_image_Render_vo mAdapter;
    private List<String> _imageList;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private ImageView _btnGift;
    private ImageView _btnBack;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing_screen);

        SkUtils.showAdsClick();
        init();
        onEvent();
        onSetList();
        AdsShow();
    }

    private void AdsShow() {
        // Unlike the banner in MoreAppListScreen, this one does not depend on BNR2.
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

    private void init() {
        // Same list object as userManager.ImageUrls, "-1" placeholders included; if settings are
        // loaded again, MainActivity clears and refills it while this screen still holds it.
        _imageList = userManager.ImageUrls;

        _btnGift = (ImageView) findViewById(R.id.btnGift);
        _btnBack = (ImageView) findViewById(R.id.btnBack);
        // A 1500 ms Tada repeated 1000 times keeps the button moving for about 25 minutes.
        YoYo.with(Techniques.Tada).duration(1500)
                .repeat(1000)
                .playOn(_btnGift);
    }

    private void onEvent() {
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
    }

    private void onSetList() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that changes to its items do not change its own size, so it can skip
        // a full relayout.
        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new my_image_Render_vo(this, _imageList, new my_image_Render_vo.FollowersDetailsAdapterListener() {
            @Override
            public void ImageViewOnClick(final int position) {

                final Intent intentone = new Intent(PlayingScreen.this, FullScreenImageScreen.class);
                final Bundle extras = new Bundle();
                // The URL is read from _imageList at the position the adapter reports and passed
                // under the key "imgUrl".
                extras.putString("imgUrl", _imageList.get(position));
                intentone.putExtras(extras);
                startActivity(intentone);

            }
        });
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    @Override
    public void finish() {
        super.finish();
    }
}
