/*
 * Case-insensitive substring search over exercise names that writes its matches straight into an
 * ExerciseAdapter.
 */
package velsatia.heron.Main.screens;

import android.widget.Filter;

import velsatia.heron.Main.ExerciseItem;

import java.util.ArrayList;
import java.util.List;

public class ExerciseFilter extends Filter {
    private List<ExerciseItem> exercises;
    private ExerciseAdapter adapter;
    private List<ExerciseItem> filteredExercises = new ArrayList<>();

    public ExerciseFilter(List<ExerciseItem> exercises, ExerciseAdapter adapter) {
        this.adapter = adapter;
        this.exercises = exercises;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        // The match list is reused across calls and handed to the adapter itself, so each run
        // replaces what the adapter shows.
        filteredExercises.clear();
        FilterResults results = new FilterResults();

        for (ExerciseItem exercise : exercises){
            // Only the name is trimmed, not the query: the query "press" matches " Bench Press "
            // because both are lowercased, and an empty query matches every name.
            String name = exercise.getName().toLowerCase().trim();
            if (name.contains(constraint.toString().toLowerCase())){
                filteredExercises.add(exercise);
            }

        }
        results.values = filteredExercises;
        results.count = filteredExercises.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        adapter.setExercises(filteredExercises);
        adapter.notifyDataSetChanged();
    }
}
