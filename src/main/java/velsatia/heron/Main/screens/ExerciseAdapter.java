/*
 * Grid adapter for a category's exercises: it draws each ExerciseItem's name and PNG icon, and on
 * a tap opens ExerciseDetailFragment for that item, sometimes followed by an interstitial ad. It
 * keeps two lists, the full one passed in and a visible one that search results replace through
 * setExercises. Binding, counting and clicks all read the visible list, so positions refer to what
 * is on screen.
 */
package velsatia.heron.Main.screens;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velsatia.heron.Main.ExerciseItem;
import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.util.List;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseViewHolder> {

    private List<ExerciseItem>exercises;
    private Context context;
    /**
     * Starts as the same list object as exercises, so rows its owner adds to that list show here
     * until setExercises swaps in another list.
     */
    List<ExerciseItem>visibleExercises;
    WorkoutFilter listHelper;
    com.google.android.gms.ads.InterstitialAd interstitialAd;

    private void showInterstitial() {
        if (interstitialAd.isLoaded()){
            interstitialAd.show();
        }
    }

    public ExerciseAdapter(Context context, List<ExerciseItem> exercises) {
        this.context = context;
        this.exercises = exercises;
        visibleExercises = exercises;
        // The ad unit id is set here, once, before any loadAd call in onClick.
        interstitialAd = new com.google.android.gms.ads.InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ads_id));
        listHelper = new WorkoutFilter(exercises, this);

    }
    @Override
    public ExerciseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_card, parent, false);
        return new ExerciseViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExerciseViewHolder holder, int position) {
        ExerciseItem item = visibleExercises.get(position);
        holder.nameView.setText(item.getName());
        // Loads asset im/<imageName>.png, so the stored image name carries no extension.
        Picasso.with(context).load("file:///android_asset/im/" + item.getImageName() + ".png").into(holder.iconView);
    }

    /**
     * Does not notify the RecyclerView; callers follow with notifyDataSetChanged, as
     * ExerciseFilter does.
     */
    public void setExercises(List<ExerciseItem> exercises) {
        this.visibleExercises = exercises;
    }
    @Override
    public int getItemCount() {
        return visibleExercises.size();
    }

    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        public TextView nameView;
        public ImageView iconView;

        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_nameExercise);
            iconView = (ImageView) itemView.findViewById(R.id.img_iconExercise);
            nameView.setOnClickListener(this);
            itemView.setOnClickListener(this);
            iconView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Position in the visible list, so a tap on a filtered result opens the item the user
            // actually tapped.
            int position = getAdapterPosition();
            ExerciseDetailFragment fragment = new ExerciseDetailFragment();
            fragment.setHasOptionsMenu(true);
            // The cast needs the adapter's context to be MainActivity; the detail fragment
            // replaces whatever fills maincontent, and the back stack entry lets back return to
            // the grid.
            FragmentTransaction transaction = ((MainActivity) context).getSupportFragmentManager().beginTransaction();
            Bundle data = new Bundle();
            data.putParcelable("BUNDLE_SEND",visibleExercises.get(position));
            fragment.setArguments(data);

            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            transaction.replace(R.id.maincontent, fragment).addToBackStack(null);
            transaction.commit();
            // every fourth item loads an interstitial and shows it once loaded
            if (position % 4 == 0) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                // The listener is set right after loadAd and shows the ad once it is ready; taps
                // at positions 0 and 4 each start a new load.
                interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    showInterstitial();
                }
                });
            }

        }
    }
}
