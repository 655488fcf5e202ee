/*
 * Shows a titled screen that hosts ClusterPickerActivityFragment, to pick one or several nodes
 * from a list of ProfileItemsResponse.Node items. The static start methods pack the items, choice
 * mode, preselected ids, title and two behaviour flags into the intent. onCreate unpacks them and
 * forwards them to the fragment. The fragment returns the chosen nodes to the calling fragment
 * through the activity result.
 */
package com.dralania.activites;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dralania.R;
import com.dralania.fragments.BaseFragment;
import com.dralania.model.response.ProfileItemsResponse;

import java.util.ArrayList;
import java.util.List;

public class ClusterPickerActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cluster_picker);
        // Any extra that a start overload did not set falls back to the defaults here; for
        // example, the first overload leaves doneOnTop false and allowUnchecking true.
        Parcelable[] items = getIntent().getParcelableArrayExtra("items");
        int choiceMode = getIntent().getIntExtra("choiceMode", ListView.CHOICE_MODE_SINGLE);
        ArrayList<String> checkedIds = getIntent().getStringArrayListExtra("checkedIds");
        String title = getIntent().getStringExtra("title");
        boolean doneOnTop = getIntent().getBooleanExtra("doneOnTop", false);
        boolean allowUnchecking = getIntent().getBooleanExtra("allowUnchecking", true);

        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After recreation the fragment manager restores the existing fragment, so adding it again
        // here would stack a second picker in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container,
                    ClusterPickerActivityFragment.newInstance(items, choiceMode, checkedIds, doneOnTop, allowUnchecking)).commit();
        }
    }


    /**
     * Preselection is by node id; checkedIds must be non-null because it is copied into a new
     * ArrayList. An empty list makes the fragment treat the pick as a fresh start.
     */
    public static void start(BaseFragment fragment, String title, ProfileItemsResponse.Node[] items, int choiceMode, List<String> checkedIds, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ClusterPickerActivity.class);
        intent.putExtra("items", items);
        intent.putExtra("choiceMode", choiceMode);
        intent.putExtra("checkedIds", new ArrayList(checkedIds));
        intent.putExtra("title", title);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the overload above, but also lets the caller move the Done action into the options
     * menu and decide whether tapping a checked single-choice row clears it.
     */
    public static void start(BaseFragment fragment, String title, ProfileItemsResponse.Node[] items, int choiceMode, List<String> checkedIds, boolean doneOnTop, boolean allowUnchecking, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ClusterPickerActivity.class);
        intent.putExtra("items", items);
        intent.putExtra("choiceMode", choiceMode);
        intent.putExtra("checkedIds", new ArrayList(checkedIds));
        intent.putExtra("title", title);
        intent.putExtra("doneOnTop", doneOnTop);
        intent.putExtra("allowUnchecking", allowUnchecking);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Takes lists instead of an array and ids. The items become an array, and each selected node
     * contributes only its id, so selection is matched by id and not by object identity.
     */
    public static void start(BaseFragment fragment, String title, List<ProfileItemsResponse.Node> items, List<ProfileItemsResponse.Node> selectedItems, int choiceMode, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ClusterPickerActivity.class);
        ProfileItemsResponse.Node[] itemArray = items.toArray(new ProfileItemsResponse.Node[items.size()]);
        ArrayList<String> checkedIds = new ArrayList();
        for (ProfileItemsResponse.Node item : selectedItems) {
            checkedIds.add(item.getId());
        }
        intent.putExtra("items", itemArray);
        intent.putExtra("checkedIds", checkedIds);
        intent.putExtra("choiceMode", choiceMode);
        intent.putExtra("title", title);
        intent.putExtra("doneOnTop", false);
        intent.putExtra("allowUnchecking", true);
        fragment.startActivityForResult(intent, requestCode);
    }
}
