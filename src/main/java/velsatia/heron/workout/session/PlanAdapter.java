/*
 * Adapter for a list of ExerciseItem cards. Each card shows the item name, the getSets value
 * followed by a seconds label, and a PNG loaded from the app's assets. Tapping any part of a card
 * opens ExerciseDetailFragment with that item. Taps at some positions also request an interstitial
 * ad, which appears once it finishes loading. The ad object lives in a static field that each new
 * adapter replaces.
 */
package velsatia.heron.workout.session;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.screens.ExerciseDetailFragment;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;

public class PlanAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<ExerciseItem> items;
    /**
     * Static, so the static showInterstitialAd and the static view holder can reach it. Each
     * constructor call swaps in a new ad object built from the newest context.
     */
    public static InterstitialAd interstitialAd;
    public PlanAdapter(Context context, List<ExerciseItem> items){
        this.context = context;
        this.items = items;
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ads_id));
    }
    /**
     * Shows the ad only once it has finished loading; otherwise it does nothing.
     */
    private static void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Passes the adapter's context and list to each holder, so a click can read its item and cast
     * the context to FragmentActivity.
     */
    public PlanViewHolder createPlanViewHolder(ViewGroup viewGroup, int viewType) {
        return new PlanViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.plan_card, viewGroup, false), context, items);
    }

    public void bindPlanView(PlanViewHolder holder, int position) {
        ExerciseItem item = items.get(position);
        holder.titleView.setText(item.getName() + "");
        holder.secondView.setText(item.getSets() + " " + context.getString(R.string.td_seconds));
        Picasso.with(context)
                .load("file:///android_asset/im/" + item.getImageName() + ".png")
                .into(holder.overflowView);
    }

    @Override
    public int getItemCount() {return items.size();}

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlanView((PlanViewHolder) holder, position);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createPlanViewHolder(viewGroup, viewType);
    }

    /**
     * Static nested class, so it keeps its own context and list references instead of reading the
     * adapter's fields.
     */
    public static class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public TextView secondView;
        public ImageView overflowView;
        public Context context;
        public VideoView videoView = null;
        private List<ExerciseItem> items;

        public PlanViewHolder(View view, Context context, List<ExerciseItem> items) {
            super(view);
            this.context = context;
            this.items = items;
            titleView = (TextView) view.findViewById(R.id.title);
            secondView = (TextView) view.findViewById(R.id.second);
            overflowView = (ImageView) view.findViewById(R.id.overflow);

            // The card and its three child views share one listener, so a tap anywhere on the card
            // does the same thing.
            view.setOnClickListener(this);
            titleView.setOnClickListener(this);
            secondView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Creating new fragment
            final int position = getAdapterPosition();
            ExerciseDetailFragment exerciseDetailFragment = new ExerciseDetailFragment();
            // context must be a FragmentActivity, or this cast throws ClassCastException.
            FragmentActivity activity =(FragmentActivity)context;
            FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
            Bundle args = new Bundle();
            // The adapter position taken at click time selects the item here and decides below
            // whether an ad is requested.
            args.putParcelable("BUNDLE_SEND",items.get(position));
            exerciseDetailFragment.setArguments(args);
            // enter and exit the fragment
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left, R.anim.exit_to_right);
            // Replace the fragment on container
            fragmentTransaction.replace(R.id.maincontent, exerciseDetailFragment).addToBackStack((String) null);
            // Commit changes
            fragmentTransaction.commit();
            // Every third position also loads an interstitial ad and shows it through the listener
            if (position %3==0) {
                // position %3==0 holds for 0, 3, 6 and so on, so the first card already triggers a
                // request.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // The listener is attached right after loadAd, and the ad is shown from onAdLoaded
                // because loading completes later, not within this call.
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        showInterstitialAd();
                    }
                });
            }
        }






    }
}
