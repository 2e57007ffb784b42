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
     * One list reused for every pass. The adapter is given this same instance, so each new pass
     * also empties what the adapter holds.
     */
    private List<ExerciseItem> results=new ArrayList<>();

    public WorkoutFilter(List<ExerciseItem> sourceItems,
                        ExerciseAdapter adapter) {
        this.adapter=adapter;
        this.sourceItems=sourceItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        results.clear();
        FilterResults filterResults=new FilterResults();
        for (ExerciseItem product : sourceItems) {
            // Only the item side is normalized: names are lowercased and trimmed, but the
            // constraint is matched exactly as passed in.
            if (product.getName().toLowerCase().trim().contains(constraint)) {
                results.add(product);
            }
        }
        filterResults.values= results;
        filterResults.count=results.size();
        return(filterResults);
    }

    @Override
    protected void publishResults(CharSequence constraint,
                                  FilterResults results) {
        // Hands over the internal list rather than the FilterResults argument.
        adapter.setExercises(this.results);
        adapter.notifyDataSetChanged();
    }
}
