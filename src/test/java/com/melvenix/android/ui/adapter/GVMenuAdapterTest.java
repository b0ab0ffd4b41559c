package com.melvenix.android.ui.adapter;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melvenix.android.domain.GridMenuItem;
import com.melvenix.android.ui.view.BadgeView;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen's tab bar: the tab order and selection are saved, a tab's unread count shows its badge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GVMenuAdapterTest {

    private Application app;
    private List<GridMenuItem> tabs;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AndroidUtils.regAppContext(app);
        tabs = new ArrayList<GridMenuItem>();
        for (String name : new String[]{"A", "B", "C", "D"}) {
            tabs.add(new GridMenuItem(0, name, R.drawable.appmx_tab_icon_normal,
                    R.drawable.appmx_tab_icon_selected, "tab." + name));
        }
    }

    @Test
    public void selectingATabAfterMovingOneSavesTheOrderAndSelection() throws Exception {
        GVMenuAdapter adapter = new GVMenuAdapter(app, tabs);
        adapter.onChange(1, 3);
        adapter.setSelectedIconRes(2);

        List<GridMenuItem> saved = null;
        for (int i = 0; i < 200 && saved == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            saved = adapter.getLocalListDatas();
        }
        StringBuilder order = new StringBuilder();
        for (GridMenuItem item : saved) {
            order.append(item.itemStr).append(item.itemSelected ? "*" : "");
        }
        assertEquals("ACD*B", order.toString());
        assertEquals(2, adapter.getCurrentSelection());
    }

    @Test
    public void anUnreadCountShowsTheBadgeOfItsTabOnly() {
        GVMenuAdapter adapter = new GVMenuAdapter(app, tabs);
        adapter.setItemUnreadCount(1, 5, 2);
        FrameLayout parent = new FrameLayout(app);

        View unread = adapter.getView(1, null, parent);
        View read = adapter.getView(0, null, parent);

        assertTrue(badgeOf(unread).getVisibility() == View.VISIBLE);
        assertFalse(badgeOf(read).getVisibility() == View.VISIBLE);
        assertEquals("B", ((TextView) unread.findViewById(R.id.footer_menu_item_text)).getText().toString());
    }

    private static BadgeView badgeOf(View item) {
        return (BadgeView) item.findViewById(R.id.footer_menu_item_ll_details).getTag();
    }
}
