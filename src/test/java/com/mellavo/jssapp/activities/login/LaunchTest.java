package com.mellavo.jssapp.activities.login;

import com.mellavo.jssapp.Host;
import com.mellavo.jssapp.MainActivity;
import com.mellavo.jssapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** A first run goes through the guide to the main screen; the next run goes straight there. */
    @Test
    public void firstRunShowsGuideThenLaterRunGoesToMain() throws Exception {
        final Host host = new Host();
        host.launch();
        host.until(8000, () -> host.top() instanceof GuideActivity);
        host.top().findViewById(R.id.btn_close_guide).performClick();
        host.until(3000, () -> host.top() instanceof MainActivity);

        final Host again = new Host();
        again.launch();
        again.until(8000, () -> again.top() instanceof MainActivity);
        assertTrue(again.stack.stream().noneMatch(c -> c.get() instanceof GuideActivity));
    }
}
