/*
 * Shows each DayItem as a cell with its day number, green when the day is marked and transparent
 * otherwise. It reads directly from the list it was given.
 */
package velsatia.heron.Summary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import velsatia.heron.R;

import java.util.List;

public class DayAdapter extends BaseAdapter {
    private Context context;
    private List<DayItem> days;
    private LayoutInflater inflater = null;

    public DayAdapter(Context context, List<DayItem> days) {
        this.context = context;
        this.days = days;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Object getItem(int i) {
        return days.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Items have no stable ids; every position returns 0.
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup) {
        DayViewHolder holder;
        // A recycled view carries its DayViewHolder in its tag, so only new cells are inflated and
        // searched for the TextView.
        if (v == null) {
            v = inflater.inflate(R.layout.item_day30, null);
            holder = new DayViewHolder();
            holder.dayLabel = (TextView) v.findViewById(R.id.idT);
            v.setTag(holder);
        } else {
            holder = (DayViewHolder) v.getTag();
        }
        DayItem item = (DayItem) getItem(i);
        if(item!=null){
            holder.dayLabel.setText(item.getLabel());
            // Both branches set a background, because a reused cell may still have the colour of
            // the day it showed before.
            if(item.isSelected()==true){
                holder.dayLabel.setBackgroundResource(R.drawable.bg_green);
            }else{
                holder.dayLabel.setBackgroundResource(R.drawable.bg_tranparent);
            }
        }
         return v;
    }

    class DayViewHolder {
        TextView dayLabel;
    }
}
