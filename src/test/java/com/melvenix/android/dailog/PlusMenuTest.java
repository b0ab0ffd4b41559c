package com.melvenix.android.dailog;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.StartEnv;
import com.melvenix.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The conversations tab's plus menu, as the tab builds it: it opens over the screen with the
 * items in order, a tap hands the item to the tab (which starts its screen), and it closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class)
public class PlusMenuTest {

    @Test
    public void showsTheItemsInOrderAndHandsTheTappedOneOn() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = host.getWindow().getDecorView();
        AnimationPopUpWindow popup = new AnimationPopUpWindow(host, 1080, 1920);
        LinkedHashMap<Integer, Integer> items = new LinkedHashMap<>();
        items.put(R.string.titlebar_popupwinodw_item_saoyisao, R.drawable.selector_menu_tip_scan);
        items.put(R.string.titlebar_popupwinodw_item_moretalk, R.drawable.selector_menu_tip_session);
        final List<Integer> tapped = new ArrayList<>();
        popup.setItem(items, new AnimationPopUpWindow.OnItemClickListener() {
            @Override
            public void onItemClick(int element) {
                tapped.add(element);
                popup.close();
            }
        });
        popup.show(anchor);
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        StartEnv.await(() -> false, 600);

        RecyclerView list = content.findViewById(R.id.rv_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getChildCount());
        assertEquals(host.getString(R.string.titlebar_popupwinodw_item_saoyisao), text(list.getChildAt(0)));
        assertEquals(host.getString(R.string.titlebar_popupwinodw_item_moretalk), text(list.getChildAt(1)));

        list.getChildAt(1).performClick();
        assertEquals(R.string.titlebar_popupwinodw_item_moretalk, (int) tapped.get(0));
        StartEnv.await(() -> !popup.isShowing(), 2000);
        assertFalse(popup.isShowing());
    }

    private static String text(View row) {
        return ((TextView) row).getText().toString();
    }
}
