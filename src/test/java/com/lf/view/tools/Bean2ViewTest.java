/*
 * Checks Bean2View, which fills a row's views from a bean by matching view id names to the bean's
 * field and getter names. The row holds plain text views, a TimeText, an IncomeValueText and one
 * view that no bean member matches. show fills the row once. holdViews then keeps the matched
 * views, so showViews can refill them from the changed bean as a list row would be.
 */
package com.lf.view.tools;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.my.ui.m.IncomeValueText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.ServerTest;

public class Bean2ViewTest extends ServerTest {

    /** A row's bean: views are found by the names of its fields and getters. */
    public static class Row {
        /**
         * Matched to the view with id android.R.id.text1.
         */
        public String text1 = "标题";
        public String title;
        /**
         * Though not public, this field is still expected to reach the summary view.
         */
        protected int summary = 150;
        /**
         * No view has an id named empty, so this field must leave every view as it is.
         */
        public String empty = "not a field of a view";

        /**
         * There is no text2 field, so the text2 view is filled from this getter.
         */
        public String getText2() {
            return "from getter";
        }
    }

    /**
     * Sets the id before adding the view, since Bean2View matches views by their id.
     */
    private static TextView add(LinearLayout row, TextView view, int id) {
        view.setId(id);
        row.addView(view);
        return view;
    }

    @Test
    public void fillsRowFromBeanIncludingCustomViews() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout row = new LinearLayout(activity);
        TextView text1 = add(row, new TextView(activity), android.R.id.text1);
        TextView text2 = add(row, new TextView(activity), android.R.id.text2);
        TimeText time = (TimeText) add(row, new TimeText(activity, TimeText.SMART_FORMAT, null), android.R.id.title);
        IncomeValueText income = (IncomeValueText) add(row, new IncomeValueText(activity), android.R.id.summary);
        // The hint's text after @ becomes a suffix, so a summary of 150 shows as 150金币.
        income.setHint("@金币");
        TextView other = add(row, new TextView(activity), android.R.id.message);
        // message matches no bean member, so keep must survive both fills.
        other.setText("keep");

        Row bean = new Row();
        bean.title = new SimpleDateFormat(TimeText.STANDARD_FORMAT)
                .format(new Date(System.currentTimeMillis() - 3 * 3600 * 1000L - 60000));
        Bean2View.show(activity, bean, row);

        assertEquals("标题", text1.getText().toString());
        assertEquals("from getter", text2.getText().toString());
        assertEquals("3小时前", time.getText().toString());
        assertEquals("150金币", income.getText().toString());
        assertEquals("keep", other.getText().toString());

        // Held views are shown again with the next bean, as a list row is.
        bean.summary = 7;
        bean.title = new SimpleDateFormat(TimeText.STANDARD_FORMAT).format(new Date(System.currentTimeMillis() - 2 * 86400000L - 60000));
        // holdViews takes the bean class rather than an instance, so the held views can be
        // refilled from any Row.
        Bean2View.showViews(activity, bean, Bean2View.holdViews(Row.class, row));
        assertEquals("7金币", income.getText().toString());
        assertEquals("2天前", time.getText().toString());
        // A time view inflated without new_format shows the smart time too.
        TimeText plain = new TimeText(activity, Robolectric.buildAttributeSet().build());
        plain.show(bean.title);
        assertEquals("2天前", plain.getText().toString());
        assertEquals(View.VISIBLE, text1.getVisibility());
    }
}
