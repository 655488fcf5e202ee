/*
 * Shows saved job searches from a cursor, one row per search with its title, result count and
 * city, plus a delete icon that removes that search's record by id. newView inflates a row and
 * attaches a ViewHolder as its tag; bindView reads that tag and fills it from the cursor's current
 * row.
 */
package com.dralania.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.db.content.BaytContract;

public class JobSearchHistoryAdapter extends CursorAdapter {

    public JobSearchHistoryAdapter(Context context) {
        // Starts with no cursor and no flags, so rows appear only once a cursor is supplied later.
        super(context, null, 0);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        //Store cursor values in locals
        String title = cursor.getString(1);
        // Columns are read by position: 0 id, 1 title, 2 result count, 3 city name. The query's
        // projection must keep this order.
        int resultCount = cursor.getInt(2);
        String cityName = cursor.getString(3);

        // A search with no title but a city shows the city as its title and then drops it, so the
        // city is not repeated after the count. For example, an empty title, city Cairo and 12
        // results shows Cairo above the count line alone.
        if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(cityName)) {
            title = cityName;
            cityName = null;
        }

        final int _id = cursor.getInt(0);

        //Get view holder
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        //Bind results
        viewHolder.textView1.setText(title);

        viewHolder.textView2.setText(context.getString(R.string.search_result_count, resultCount));

        // A city of "#" is never appended.
        if (!TextUtils.isEmpty(cityName) && !cityName.equalsIgnoreCase("#")) {
            viewHolder.textView2.append(" - " + cityName);
        }

        // Rows are recycled, so the listener is replaced on every bind and captures the id of the
        // row now shown.
        viewHolder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaytContract.JobSearchHistory.deleteID(context, _id);
            }
        });
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup viewGroup) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.view_job_history_list_item, viewGroup, false);
        // the holder attaches itself to the view as its tag
        new ViewHolder(itemView);
        return itemView;
    }


    private class ViewHolder {

        TextView textView1;
        TextView textView2;
        View deleteView;

        public ViewHolder(View itemView) {
            textView1 = (TextView) itemView.findViewById(android.R.id.text1);
            textView2 = (TextView) itemView.findViewById(android.R.id.text2);
            deleteView = itemView.findViewById(R.id.deleteIcon);
            itemView.setTag(this);
        }
    }
}
