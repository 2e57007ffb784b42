/*
 * Adapter for the muscle category list: each card shows a title and a GIF from asset folder c.
 * Tapping a card pushes an ExerciseListFragment for that category onto maincontent. On some taps,
 * when AdConfig.adsEnabled is set, it loads a Facebook interstitial and shows it once loaded.
 */
package velsatia.heron.Main.screens;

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

import velsatia.heron.AdConfig;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.List;

public class MuscleAdapter extends RecyclerView.Adapter<MuscleAdapter.MuscleViewHolder> {
    private List<MuscleItem> categories;
    private Context context;
    /**
     * Static, so one interstitial is shared by every adapter instance, and each new adapter
     * replaces it with a fresh one.
     */
    private static InterstitialAd interstitialAd;

    public MuscleAdapter(Context context, List<MuscleItem> categories) {
        this.context = context;
        this.categories = categories;
        interstitialAd = new InterstitialAd(context, context.getString(R.string.fb_inter));
    }

    @Override
    public MuscleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.muscle_card, parent, false);
        // The holder class is static and cannot reach the adapter's fields, so the context and
        // list are passed in.
        return new MuscleViewHolder(itemView,context,categories);
    }

    @Override
    public void onBindViewHolder(MuscleViewHolder holder, int position) {
        MuscleItem item = categories.get(position);
        // The empty-string prefix turns the title into text before it is set.
        holder.titleView.setText("" + item.getTitle());
        // Image names already carry their extension, so c2.gif becomes asset c/c2.gif.
        Picasso.with(context).load("file:///android_asset/c/" + item.getImage()).into(holder.overflowView);
    }
    @Override
    public int getItemCount() {
        return categories.size();
    }

    public static class MuscleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Context context;
        public TextView titleView;
        public ImageView overflowView;
        private List<MuscleItem> categories;

        public MuscleViewHolder(View itemView, Context context, List<MuscleItem> categories) {
            super(itemView);
            this.context = context;
            this.categories = categories;
            titleView = (TextView) itemView.findViewById(R.id.title);
            overflowView = (ImageView) itemView.findViewById(R.id.overflow);
            itemView.setOnClickListener(this);
            titleView.setOnClickListener(this);
            overflowView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Index into categories; with the list from CategoryFragment, position 0 is id 1.
            int position = getAdapterPosition();

            ExerciseListFragment fragment = new ExerciseListFragment();
            // The context must be a FragmentActivity to reach the support fragment manager.
            FragmentTransaction transaction = ((FragmentActivity) context).getSupportFragmentManager().beginTransaction();
            Bundle data = new Bundle();


            // id_SEND becomes the CatId that the exercise list queries, and BUNDLE_SEND becomes
            // its window title.
            data.putInt("id_SEND",categories.get(position).getId() );
            data.putString("BUNDLE_SEND",categories.get(position).getTitle());
            fragment.setHasOptionsMenu(true);
            fragment.setArguments(data);

            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // add, unlike replace, keeps the fragment already in maincontent beneath the new one;
            // the tag FRAG_EXERCISE and the back stack entry let back remove the exercise list
            // again.
            transaction.add(R.id.maincontent, fragment, "FRAG_EXERCISE").addToBackStack(null);

            transaction.commit();

            // every third category shows an interstitial when ads are enabled
            if (position%3 == 0 && AdConfig.adsEnabled){
                // Any exception from setting up or loading the ad is caught and ignored, so the
                // navigation above goes ahead either way.
                try {
                    // The listener is set before loadAd so that onAdLoaded can show the ad;
                    // positions 0 and 3, the first and fourth cards, qualify.
                    interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onError(Ad ad, AdError adError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        interstitialAd.show();
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDisplayed(Ad ad) {
                    }
                });
                interstitialAd.loadAd();
                }catch (Exception e){ }
            }

        }
    }
}
