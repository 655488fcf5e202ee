/*
 * Keeps the checked ids for the picker list, renders each node as a radio row with its count, and
 * returns the checked nodes as the activity result. The ids come from the fragment arguments and
 * live in one list, which both the click handler and the adapter read. Each click edits that list
 * and then redraws the rows. The value "ALL" acts as a select-everything id in multiple-choice
 * mode. save builds the result from the full item array, so the result keeps the list order rather
 * than the order of tapping.
 */
package com.dralania.activites;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.ProfileItemsResponse;

import java.util.ArrayList;

public class ClusterPickerActivityFragment extends BaseFragment<ClusterPickerActivity> implements AdapterView.OnItemClickListener {

    /**
     * Holds node ids, not positions. In multiple-choice mode it may also contain "ALL" when every
     * row is selected.
     */
    private ArrayList<String> checkedIds = new ArrayList<>();
    /**
     * True only when no ids were preselected. While it is true, every row shows its count,
     * including counts of zero.
     */
    private boolean freshStart;
    private boolean allowUnchecking;
    private Parcelable[] items;
    private int choiceMode;
    private ListView lvItems;
    private MyAdapter adapter;
    private boolean doneOnTop;
    private TextView tvDone;

    public ClusterPickerActivityFragment() {
    }

    public static ClusterPickerActivityFragment newInstance(Parcelable[] items, int choiceMode, ArrayList<String> checkedIds, boolean doneOnTop, boolean allowUnchecking) {
        Bundle args = new Bundle();
        args.putParcelableArray("items", items);
        args.putInt("choiceMode", choiceMode);
        args.putStringArrayList("checkedIds", checkedIds);
        // For example, an empty checkedIds list stores freshStart = true. The list must be
        // non-null, because size() is called on it.
        args.putBoolean("freshStart", checkedIds.size() == 0);
        args.putBoolean("doneOnTop", doneOnTop);
        args.putBoolean("allowUnchecking", allowUnchecking);
        ClusterPickerActivityFragment fragment = new ClusterPickerActivityFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = getArguments().getParcelableArray("items");
        choiceMode = getArguments().getInt("choiceMode");
        checkedIds = getArguments().getStringArrayList("checkedIds");
        freshStart = getArguments().getBoolean("freshStart");
        doneOnTop = getArguments().getBoolean("doneOnTop");
        allowUnchecking = getArguments().getBoolean("allowUnchecking");

        // The options menu is requested only when the Done action belongs in the toolbar, so the
        // default layout adds no menu items.
        if (doneOnTop) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_picker, container, false);
        initViews(parent, savedInstanceState);
        return parent;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (doneOnTop) {
            inflater.inflate(R.menu.cv_editor, menu);
            // With the toolbar action present, the in-list Done text is hidden so that the two
            // never show together.
            tvDone.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;

        int i = item.getItemId();
        if (i == R.id.action_save) {
            save();
        } else {
            ret = super.onOptionsItemSelected(item);
        }

        return ret;
    }

    @Override
    protected void initViews(View parent, Bundle savedInstanceState) {
        lvItems = (ListView) findViewById(parent, R.id.lvItems);
        adapter = new MyAdapter(items);
        lvItems.setAdapter(adapter);
        lvItems.setOnItemClickListener(this);
        // A preselection containing "ALL" expands to the id of every item before the first draw,
        // so every row appears checked.
        if (checkedIds.contains("ALL")) {
            addAll();
        }
        tvDone = (TextView) findViewById(parent, R.id.tvDone);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // Done stays hidden until something is selected: either ids were passed in, or a row is
        // tapped in onItemClick.
        if (checkedIds.size() > 0) {
            tvDone.setVisibility(View.VISIBLE);
        }
    }

    private void save() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selectedItems", getSelectedItems());
        mActivity.setResult(Activity.RESULT_OK, intent);
        mActivity.finish();
    }

    /**
     * Walks the items in adapter order and keeps each node whose id is checked. For items [A, B,
     * C] with checkedIds [C, A], the result is [A, C]. Ids with no matching item, such as "ALL"
     * when no node has that id, add nothing.
     */
    private ArrayList<ProfileItemsResponse.Node> getSelectedItems() {
        ArrayList<ProfileItemsResponse.Node> selectedItems = new ArrayList();
        for (int i = 0; i < items.length; i++) {
            if (checkedIds.contains(((ProfileItemsResponse.Node) items[i]).getId()))
                selectedItems.add((ProfileItemsResponse.Node) items[i]);

        }
        return selectedItems;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ProfileItemsResponse.Node item = adapter.getItem(position);
        // In single-choice mode the tapped row's radio state decides the outcome. Tapping the
        // checked row clears the selection only if unchecking is allowed; any other tap replaces
        // the selection with this id.
        if (choiceMode == ListView.CHOICE_MODE_SINGLE) {
            RadioButton rb = (RadioButton) view.findViewById(R.id.rbItem);
            if (rb.isChecked() && allowUnchecking) {
                checkedIds.clear();
            } else {
                checkedIds.clear();
                checkedIds.add(item.getId());
            }
        } else {
            // Example with items [ALL, A, B] and nothing checked: tapping ALL gives [ALL, A, B].
            // Tapping A then drops "ALL" and removes A, which leaves [B]. Tapping ALL while "ALL"
            // is checked clears everything.
            if (item.getId().equals("ALL")) {
                if (checkedIds.contains("ALL")) {
                    checkedIds.clear();
                } else {
                    addAll();
                }
            } else {
                checkedIds.remove("ALL");
                if (checkedIds.contains(item.getId())) {
                    checkedIds.remove(item.getId());
                } else {
                    checkedIds.add(item.getId());
                }
            }

        }
        if (!doneOnTop) {
            tvDone.setVisibility(View.VISIBLE);
        }
        // The radio states are not kept in the views, so each row must be redrawn from checkedIds
        // after the list changes.
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the selection with the id of every item, including an item whose id is "ALL", which
     * marks the list as fully selected.
     */
    private void addAll() {
        checkedIds.clear();
        for (int i = 0; i < items.length; i++) {
            checkedIds.add(adapter.getItem(i).getId());
        }
    }

    private class MyAdapter extends BaseAdapter {

        private final Parcelable[] items;

        public MyAdapter(Parcelable[] items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public ProfileItemsResponse.Node getItem(int position) {
            return (ProfileItemsResponse.Node) items[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, so the checked state and count colour are reset before this
         * position's state is applied. Otherwise a reused row could show the previous item as
         * checked.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_picker, null);
            }

            TextView tvCount = (TextView) convertView.findViewById(R.id.tvCount);
            tvCount.setTextColor(getResources().getColor(R.color.bayt_font_gray));
            RadioButton rb = (RadioButton) convertView.findViewById(R.id.rbItem);
            if (convertView == null)
                rb = new RadioButton(mActivity);

            // With the radio button unfocusable and unclickable, taps reach the ListView row and
            // so arrive in onItemClick.
            rb.setFocusable(false);
            rb.setClickable(false);
            rb.setText(getItem(position).getText());
            tvCount.setText("" + getItem(position).getCount());
            rb.setChecked(false);
            if (checkedIds.contains(getItem(position).getId())) {
                rb.setChecked(true);
                tvCount.setTextColor(getResources().getColor(R.color.bayt_blue));
            }
            tvCount.setVisibility(View.VISIBLE);
            // After a preselection, rows whose count is zero keep their space but hide the number,
            // so the rows stay aligned.
            if (!freshStart  && getItem(position).getCount() == 0)
                tvCount.setVisibility(View.INVISIBLE);
            return convertView;
        }
    }
}
