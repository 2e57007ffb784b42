package velsatia.heron.Main.screens;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import velsatia.heron.Main.ExerciseItem;

/**
 * Filters exercises by name and pushes the matches straight into the adapter.
 */
public class WorkoutFilter extends Filter
{
    private ExerciseAdapter adapter;

    private List<ExerciseItem> sourceItems;

    /**
     * A new list for every pass, filled on the filter's worker thread. The adapter is given it
     * through FilterResults, so a later pass never changes the list the adapter shows.
     */
    private List<ExerciseItem> results=new ArrayList<>();

    public WorkoutFilter(List<ExerciseItem> sourceItems,
                        ExerciseAdapter adapter) {
        this.adapter=adapter;
        this.sourceItems=sourceItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        results = new ArrayList<>();
        FilterResults filterResults=new FilterResults();
        for (ExerciseItem exercise : sourceItems) {
            // Only the item side is normalized: names are lowercased and trimmed, but the
            // constraint is matched exactly as passed in.
            if (exercise.getName().toLowerCase().trim().contains(constraint)) {
                results.add(exercise);
            }
        }
        filterResults.values= results;
        filterResults.count=results.size();
        return(filterResults);
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        // Hands over the list of this pass, which no later pass touches.
        adapter.setExercises((List<ExerciseItem>) results.values);
        adapter.notifyDataSetChanged();
    }
}
