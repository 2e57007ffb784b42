/*
 * Adapts the day's exercise list for the break screen's list view. Each row shows the exercise
 * name, its count and a status icon, and the icon is chosen by comparing the row position with
 * doneCount. Row views are recycled, with their child views cached in a ViewHolder stored as the
 * row's tag, so findViewById runs only when a row is inflated.
 */
package velsatia.heron.Workoutsch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import velsatia.heron.R;

import java.util.List;

public class ExerciseAdapter extends BaseAdapter {
    private Context context;
    private List<Exercise> exercises;
    /**
     * Index of the upcoming exercise; rows before it are done.
     */
    private int doneCount;
    private LayoutInflater inflater = null;

    public ExerciseAdapter(Context ctxt, List<Exercise> exes, int done) {
        super();
        context = ctxt;
        exercises = exes;
        // The list is kept by reference, not copied, so getView always reads the caller's current
        // list.
        doneCount = done;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A new row is inflated only when there is no recycled view to reuse; its child views
            // are found once and cached in the tag.
            convertView = inflater.inflate(R.layout.rest_30_item, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.nameExercise);
            holder.repText = (TextView) convertView.findViewById(R.id.repExercise);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.imgDoneOrCurrent);
            convertView.setTag(holder);
        } else {
            // A recycled row brings its cached holder, so no view lookups are needed.
            holder = (ViewHolder) convertView.getTag();
        }

        Exercise exercise = exercises.get(position);
        if (exercise != null) {

            // Type 2 rows get an "s" suffix. For example, a count of 30 shows "30s" for a timed
            // exercise and "30" otherwise.
            holder.nameText.setText(exercise.getName());
            // type 2 is a timed exercise
            if (exercise.getType() == 2)
                holder.repText.setText("" + exercise.getCount() + "s");
            else
                holder.repText.setText("" + exercise.getCount());
            // Example: with doneCount 2, rows 0 and 1 get the done icon and row 2 gets the next
            // icon. Rows after that are cleared, since a reused row may still hold an icon.
            if (position < doneCount) {
                holder.statusImage.setImageResource(R.drawable.img_done);
            } else if (position == doneCount) {
                holder.statusImage.setImageResource(R.drawable.img_next);
            } else {
                // Clearing the drawable removes an icon left over from the row's previous use.
                holder.statusImage.setImageDrawable(null);
            }
        }
        return convertView;
    }

    /**
     * Caches a row's three child views between getView calls.
     */
    class ViewHolder {
        TextView nameText;
        TextView repText;
        ImageView statusImage;
    }
}
