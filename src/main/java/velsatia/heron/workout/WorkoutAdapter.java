/*
 * Shows each WorkoutPlan as a card in a RecyclerView and opens a WorkoutDetailFragment for the
 * tapped plan. RecyclerView calls onCreateViewHolder and onBindViewHolder, which forward to the
 * typed createExerciseViewHolder and bindViewHolder. Binding sets the plan name and loads an icon
 * from app assets with Picasso. A click reads the holder's current position, packs that plan into
 * a Bundle under "BUNDLE_SEND", and swaps the main content area to the detail fragment. The plans
 * list is shared by reference with the caller, which fills it and calls notifyDataSetChanged.
 */
package velsatia.heron.workout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import velsatia.heron.Main.MainActivity;
import velsatia.heron.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class WorkoutAdapter extends RecyclerView.Adapter {

    private List<WorkoutPlan> plans;
    private Context context;


    public WorkoutAdapter(Context context, List<WorkoutPlan> plans) {
        this.context = context;
        this.plans = plans;
    }

    /**
     * Holder for one card. The text, the icon and the card itself all get this same listener, so a
     * tap anywhere on the card opens the plan.
     */
    public class ExerciseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public TextView nameText;
        public ImageView iconView;
        public ExerciseViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_nameExercise);
            iconView = itemView.findViewById(R.id.img_iconExercise);
            nameText.setOnClickListener(this);
            itemView.setOnClickListener(this);
            iconView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the item's place in the list at click time, not at bind
            // time, so the right plan is picked after the list changes.
            int position = getAdapterPosition();
            WorkoutDetailFragment fragment = new WorkoutDetailFragment();
            // The cast means the adapter must be given a MainActivity as its context. The new
            // fragment fills R.id.maincontent, and addToBackStack lets Back return to the list.
            FragmentTransaction fragmentTransaction = ((MainActivity)context).getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            // WorkoutDetailFragment reads the plan back under this exact key in onCreateView, so
            // both strings must match.
            bundle.putParcelable("BUNDLE_SEND", plans.get(position));
            fragment.setArguments(bundle);
            fragmentTransaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            fragmentTransaction.replace(R.id.maincontent, fragment).addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    public ExerciseViewHolder createExerciseViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exercise_card, parent, false);
        ExerciseViewHolder viewHolder = new ExerciseViewHolder(view);
        return viewHolder;
    }

    public void bindViewHolder(ExerciseViewHolder holder, int position){
        WorkoutPlan plan = plans.get(position);
        holder.nameText.setText(plan.getName());
        String path = "file:///android_asset/c/"+plan.getDescription()+".png";
        Picasso.with(context).load(path).into(holder.iconView);
    }

    @Override
    public int getItemCount() {
        return plans.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ExerciseViewHolder
        // instances.
        bindViewHolder((ExerciseViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createExerciseViewHolder(parent, viewType);
    }
}
