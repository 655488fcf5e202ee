package com.dralania;

import android.content.Intent;
import com.dralania.jobsForYou.JobsForYouActivity;
import com.dralania.utils.SearchUtils;
import com.dralania.widgets.EndlessListView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@Config(qualifiers = "w360dp-h1320dp")
public class ZzDebugTest extends AppTest {
    @Test
    public void dbg() throws Exception {
        ShadowLog.stream = System.out;
        HomeTestSupport.signIn(server, true);
        com.dralania.jobsForYou.JobsForYou j = new com.dralania.jobsForYou.JobsForYou();
        j.getModelStatus();
        final boolean[] d = {false};
        j.preFill(RuntimeEnvironment.getApplication(), () -> d[0] = true);
        waitFor(() -> d[0]);
        Intent all = SearchUtils.jobsForYouIntent(RuntimeEnvironment.getApplication());
        JobsForYouActivity list = Robolectric.buildActivity(JobsForYouActivity.class, all).setup().visible().get();
        HomeTestSupport.settle(4000);
        EndlessListView rows = list.findViewById(R.id.listView);
        System.out.println("ZZ count=" + rows.getCount() + " title=" + list.getTitle() + " children=" + rows.getChildCount());
        rows.setSelection(rows.getCount() - 1);
        HomeTestSupport.settle(3000);
        System.out.println("ZZ count=" + rows.getCount() + " title=" + list.getTitle() + " first=" + rows.getFirstVisiblePosition());
    }
}
