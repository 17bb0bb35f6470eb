/*
 * Checks that LanguageMyAdapter builds each row itself as a TextView. Each row shows the name from
 * its DetailBean in white at a height of 50 dp, with a state-list background whose normal and
 * pressed colours are read back from a pixel. It also checks that a recycled row is reused and
 * relabelled.
 */
package com.snail.mobilesdk.helper.selectlanguage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ListView;
import android.widget.TextView;

import com.snail.mobilesdk.core.MobileSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageMyAdapterTest {

    /**
     * Sets the drawable's state and reads the top-left pixel of the bitmap it then shows; with no
     * states the normal item is chosen. The cast fails if that item is not a BitmapDrawable.
     */
    private static int colorAt(Drawable background, int... state) {
        background.setState(state);
        return ((BitmapDrawable) background.getCurrent()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void listsEachLanguageAsAStyledRowWithPressedBackground() {
        Application app = RuntimeEnvironment.getApplication();
        MobileSDK.init(app);
        LanguageMyAdapter adapter = new LanguageMyAdapter(app, Arrays.asList(
                new LanguageBean(new LanguageBean.DetailBean("English")),
                new LanguageBean(new LanguageBean.DetailBean("中文"))));
        ListView list = new ListView(app);
        list.setAdapter(adapter);

        assertEquals(2, list.getCount());
        TextView row = (TextView) adapter.getView(0, null, list);
        assertEquals("English", row.getText().toString());
        assertEquals(Color.WHITE, row.getCurrentTextColor());
        // 50 dp is scaled by the display density and rounded, for example to 150 pixels at density
        // 3.
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), row.getLayoutParams().height);
        assertEquals(0xFF37474F, colorAt(row.getBackground()));
        assertEquals(0xFF1565C0, colorAt(row.getBackground(), android.R.attr.state_pressed));

        // A recycled row shows the language of its new position.
        assertSame(row, adapter.getView(1, row, list));
        assertEquals("中文", row.getText().toString());
    }
}
