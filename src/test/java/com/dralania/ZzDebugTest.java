package com.dralania;

import android.content.Intent;
import com.dralania.activites.JobApplicationDetailsActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ZzDebugTest extends AppTest {
    @Test
    public void dbg() throws Exception {
        HomeTestSupport.signIn(server, true);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), JobApplicationDetailsActivity.class).putExtra("EXTRA_JOB", 10001).putExtra("BAYT_EXTRA_VALUE", (String) null);
        JobApplicationDetailsActivity a = Robolectric.buildActivity(JobApplicationDetailsActivity.class, i).setup().get();
        HomeTestSupport.settle(3000);
        System.out.println("ZZ " + HomeTestSupport.shown(a));
    }
}
