/*
 * Signs in, opens the live monitor and checks that its RecyclerView lists the park's two lanes by
 * name, then opens and closes the exit lane's barrier through the row buttons and opens it once
 * more through the top button. After each action it waits for the success toast and then asks the
 * back end, through gateOf, which barrier state it now records, so both the screen's report and
 * the stored state are checked. The lane list reply of park 1001 is the only back-end data the
 * helper reads.
 */
package com.privinex.parking;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privinex.parking.activity.MonitorActivity;
import com.privinex.parking.net.HTTP;
import com.privinex.parking.net.NetParmet;
import com.privinex.parking.utils.AppValue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The live monitor lists the park's lanes; opening and closing a lane's barrier (or, from the top, the lane last worked on) answers with its result. */
public class MonitorTest extends AppTest {

    @Test
    public void lanesAreListedAndTheirBarriersOpenAndClose() {
        signIn();
        AppValue.needRefresh = 0;
        ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class).setup();
        RecyclerView lanes = controller.get().findViewById(R.id.rv_listview);
        waitFor(() -> lanes.getChildCount() > 0);
        // A height of 0 would mean the list gets no room on screen, whatever rows it has bound.
        assertTrue("the lane list has room on the screen", lanes.getHeight() > 0);
        assertEquals(2, lanes.getChildCount());
        assertEquals("东门入口", ((TextView) lanes.getChildAt(0).findViewById(R.id.tv_in)).getText().toString());
        assertEquals("东门出口", ((TextView) lanes.getChildAt(1).findViewById(R.id.tv_in)).getText().toString());

        // Row 1 is the exit lane; its own open and close buttons act on that lane only.
        View exit = lanes.getChildAt(1);
        exit.findViewById(R.id.tv_open).performClick();
        waitFor(() -> "开闸成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("open", gateOf("东门出口"));
        exit.findViewById(R.id.tv_close).performClick();
        waitFor(() -> "关闸成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("closed", gateOf("东门出口"));
        controller.get().findViewById(R.id.iv_open).performClick(); // the top button opens the lane last worked on
        waitFor(() -> "开闸成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("open", gateOf("东门出口"));
        controller.destroy();
    }

    /** The barrier state the back end keeps for the named lane. */
    private static String gateOf(String lane) {
        // Scans data.list of the lane reply for park 1001 and returns the matching lane's gate
        // value, "" when that lane has no gate field, and null when no lane has the name.
        JsonObject reply = JsonParser.parseString(HTTP.sendPost(NetParmet.pass, "parkId=1001")).getAsJsonObject();
        for (JsonElement pass : reply.getAsJsonObject("data").getAsJsonArray("list")) {
            JsonObject p = pass.getAsJsonObject();
            if (p.get("name").getAsString().equals(lane)) return p.has("gate") ? p.get("gate").getAsString() : "";
        }
        return null;
    }
}
