/*
 * Narrows an exercise list to the items whose lowercased, trimmed name contains the lowercased
 * query, then hands the result to `ExerciseAdapter`. The filter reuses one result list that is
 * cleared at the start of each run. `publishResults` gives the adapter that same list object
 * rather than reading `filterResults`.
 */
package velsatia.heron.exercise;

import android.widget.Filter;

import velsatia.heron.Main.ExerciseItem;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFilter extends Filter {
    private ExerciseAdapter adapter;
    private List<ExerciseItem> exercises;
    private List<ExerciseItem> filtered = new ArrayList<>();

    public ExerciseFilter(List<ExerciseItem> exercises, ExerciseAdapter adapter) {
        this.adapter = adapter;
        this.exercises = exercises;
    }

    @Override
    protected FilterResults performFiltering(CharSequence charSequence) {
        filtered.clear();
        // create Results
        FilterResults results = new FilterResults();
        String query = charSequence.toString().toLowerCase();
        for (ExerciseItem p : exercises) {
            if (p.getName().toLowerCase().trim().contains(query)) {
                filtered.add(p);
            }
        }
        // store the result in values
        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
        // The adapter now holds this filter's own list, so the next `performFiltering` on this
        // instance clears and refills what the adapter shows.
        adapter.setVisibleExercises(filtered);
        adapter.notifyDataSetChanged();
    }
}
