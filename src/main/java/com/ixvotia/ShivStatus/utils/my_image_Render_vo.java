/*
 * Feeds PlayingScreen's RecyclerView from a list of strings: the entry "-1" marks a banner slot
 * and every other entry is an image link. getItemViewType picks the row layout from the entry and
 * onCreateViewHolder inflates it. onBindViewHolder then either fills the slot with a new banner or
 * loads the image with Glide. Positions count ad slots too, so the index handed to the listener
 * points into the full list.
 */
package com.ixvotia.ShivStatus.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.ixvotia.ShivStatus.R;

import java.util.List;

/**
 * PlayingScreen's list: a row per image link, and a banner slot for each "-1" entry.
 */
public class my_image_Render_vo extends RecyclerView.Adapter<my_image_Render_vo.MyViewHolder> {

    private static final String AD_SLOT = "-1";
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_AD = 1;

    private final Context mContext;
    /**
     * The caller's own list is kept, and its entries are read on each bind, so changes to it show
     * only after a notify call.
     */
    private final List<String> imageList;
    private final FollowersDetailsAdapterListener listener;

    public interface FollowersDetailsAdapterListener {
        void ImageViewOnClick(int position);
    }

    public my_image_Render_vo(final Context context, final List<String> imageList, final FollowersDetailsAdapterListener listener) {
        this.mContext = context;
        this.imageList = imageList;
        this.listener = listener;
    }

    /**
     * One holder class serves both row types, and each bind branch uses only the views its own row
     * type needs.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        ProgressBar pbLoad;
        LinearLayout adContainer;

        MyViewHolder(final View view) {
            super(view);
            thumbnail = view.findViewById(R.id.MoreAppThum);
            pbLoad = view.findViewById(R.id.pbLoad);
            adContainer = view.findViewById(R.id.adContainer);
        }
    }

    @Override
    public int getItemViewType(final int position) {
        // Compared by equality with "-1", so only that exact string becomes an ad slot.
        return AD_SLOT.equals(imageList.get(position)) ? TYPE_AD : TYPE_IMAGE;
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final int layout = viewType == TYPE_AD ? R.layout.image_ad_row : R.layout.more_app_rend;
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        if (holder.getItemViewType() == TYPE_AD) {
            // A recycled slot may still hold an earlier banner. Clearing it first keeps banners
            // from stacking, and it leaves the slot empty when BNR1 is not 1.
            holder.adContainer.removeAllViews();
            if (userManager.BNR1 == 1) {
                final AdView adView = new AdView(mContext, userManager.banner, AdSize.BANNER_HEIGHT_50);
                holder.adContainer.addView(adView);
                adView.loadAd();
            }
            return;
        }
        // Shown again on every bind, because a recycled row may have hidden it for its previous
        // image.
        holder.pbLoad.setVisibility(View.VISIBLE);
        Glide.with(mContext).load(imageList.get(position)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(final GlideException e, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself, and the spinner stays
                // visible.
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
                holder.pbLoad.setVisibility(View.GONE);
                // Returning false lets Glide still set the drawable and run the cross-fade.
                return false;
            }
        }).transition(DrawableTransitionOptions.withCrossFade()).into(holder.thumbnail);
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Asks for the position at click time, because the position bound earlier can
                // change after items move.
                listener.ImageViewOnClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }
}
