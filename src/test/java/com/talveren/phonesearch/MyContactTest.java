package com.talveren.phonesearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.melvenix.android.StartEnv;
import com.melvenix.android.ui.view.TitleBar;
import com.melvenix.client.R;
import com.talveren.DeviceSpinnerShadow;
import com.talveren.Waits;
import com.talveren.phonesearch.activity.MyContact;
import com.talveren.utils.GreeSharedPrefsUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.customer.CustomerServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartEnv.App.class, shadows = DeviceSpinnerShadow.class)
public class MyContactTest {

    private CustomerServer.Employee me;

    @Before
    public void setUp() throws Exception {
        for (CustomerServer.Employee e : StartEnv.customer.employees) {
            if (StartEnv.PHONE.equals(e.phone)) {
                me = e;
            }
        }
        me.phones.clear();
        me.phones.add(new String[]{"13800000001", "手机号码"});
        me.phoneShow.replaceAll((k, v) -> false);
        StartEnv.logIn();
    }

    private MyContact open() throws Exception {
        final MyContact screen = Robolectric.buildActivity(MyContact.class).setup().get();
        final RecyclerView rv = screen.findViewById(R.id.recycler_view);
        Waits.until("the phones", () -> rv.getAdapter() != null && rv.getChildCount() == rv.getAdapter().getItemCount());
        return screen;
    }

    @Test
    public void editsOwnPhonesAndTheirVisibility() throws Exception {
        MyContact screen = open();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        assertEquals("13800000001", ((EditText) rv.getChildAt(0).findViewById(R.id.edit_phone)).getText().toString());

        screen.findViewById(R.id.btn_add_contact).performClick();
        Waits.until("the new row", () -> rv.getChildCount() == 2);
        View row = rv.getChildAt(1);
        ((Spinner) row.findViewById(R.id.spinner_phonetype)).setSelection(2);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) row.findViewById(R.id.edit_phone)).setText("0756-8614883");
        ((SwitchCompat) screen.findViewById(R.id.sc_OptionShowOfficePhone)).setChecked(true);

        ((TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        Waits.until("the save", screen::isFinishing);

        assertEquals(2, me.phones.size());
        assertEquals("0756-8614883", me.phones.get(1)[0]);
        assertEquals("座机长号", me.phones.get(1)[1]);
        assertTrue(me.phoneShow.get("ShowOfficePhone"));
        assertFalse(me.phoneShow.get("ShowPhone"));
        assertTrue(GreeSharedPrefsUtil.getValue(screen, "MYCONTACT", "").contains("0756-8614883"));
    }

    @Test
    public void refusesAnInvalidMobileNumber() throws Exception {
        MyContact screen = open();
        RecyclerView rv = screen.findViewById(R.id.recycler_view);
        ((EditText) rv.getChildAt(0).findViewById(R.id.edit_phone)).setText("12345");
        ((TitleBar) screen.findViewById(R.id.titlebar)).getTopRightBtn().performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(screen.isFinishing());
        assertEquals("13800000001", me.phones.get(0)[0]);
    }
}
