/*
 * Opens school s01 through SchoolDetailActivityTest.open, taps its bus row and starts
 * BusInfoActivity from the recorded intent. The test then checks the route count and the third
 * row's name and stop chain.
 */
package com.syvovan.ddjd.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovan.ddjd.AppTestBase;
import com.syvovan.ddjd.R;

import org.junit.Test;

import static org.junit.Assert.*;

public class BusInfoActivityTest extends AppTestBase {
    @Test
    public void theBusRowListsTheSchoolsRoutesWithTheirStops() throws Throwable {
        signIn(LEARNER);
        click(SchoolDetailActivityTest.open("s01", true), R.id.rl_activity_school_detail_bus);
        BusInfoActivity bus = start(BusInfoActivity.class, waitForStarted());
        ListView list = (ListView) bus.findViewById(R.id.lv_activity_bus_info);
        assertEquals(3, list.getCount());
        // getChildAt indexes laid-out rows, so index 2 is the third row only while the list is not
        // scrolled.
        View row = list.getChildAt(2);
        assertEquals("2号线", ((TextView) row.findViewById(R.id.tv_bus_lv_item)).getText().toString());
        String stops = ((TextView) row.findViewById(R.id.tv_bus_lv_item_go)).getText().toString();
        assertTrue(stops.startsWith("五一广场---并州路口---滨河小区---") && stops.endsWith("---太原阳光驾校"));
    }
}
