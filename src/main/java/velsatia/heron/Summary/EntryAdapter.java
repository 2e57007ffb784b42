/*
 * Shows each SummaryEntry's name in a sum_item row and reads directly from the list it was built
 * with. The fragment refills that list and then calls notifyDataSetChanged.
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

public class EntryAdapter extends BaseAdapter
{
    private Context context;

    private List<SummaryEntry> entries;

    private LayoutInflater inflater=null;

    public EntryAdapter(Context context, List<SummaryEntry> entries)
    {
        this.context=context;
        this.entries=entries;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return entries.size();
    }

    @Override
    public Object getItem(int i)
    {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i)
    {
        // Rows have no stable ids; every row reports 0.
        return 0;
    }

    @Override
    public View getView(int i, View v, ViewGroup viewGroup)
    {
        EntryViewHolder holder;
        // Recycled rows keep their EntryViewHolder as a tag, so only new rows are inflated and
        // searched for the TextView.
        if (v == null)
        {
            v=inflater.inflate(R.layout.sum_item, null);
            holder=new EntryViewHolder();
            holder.entryLabel=(TextView)v.findViewById(R.id.txtNameWorkout);
            v.setTag(holder);
        }
        else
        {
            holder=(EntryViewHolder)v.getTag();
        }
        SummaryEntry entry=(SummaryEntry)getItem(i);
        if (entry != null)
        {
            holder.entryLabel.setText(entry.getName());
        }
        return v;
    }

    class EntryViewHolder
    {
        TextView entryLabel;
    }
}
