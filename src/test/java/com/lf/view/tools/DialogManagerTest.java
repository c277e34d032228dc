/*
 * Checks that DialogManager shows a dialog around a given view, labels its buttons from an
 * id-to-text map and hands each click to the listener along with the dialog name passed to onShow.
 * The listener records "id name" for each click and closes the dialog through onCancel only for
 * button2, so the sure click must leave the dialog open while the cancel click closes it.
 */
package com.lf.view.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import testsupport.ServerTest;

public class DialogManagerTest extends ServerTest {

    @Test
    public void clickReachesListenerWithDialogName() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        LinearLayout view = new LinearLayout(activity);
        Button sure = new Button(activity);
        // The ids are the keys of the texts map; onShow is expected to find the buttons by these
        // ids inside the view and set their labels.
        sure.setId(android.R.id.button1);
        view.addView(sure);
        Button cancel = new Button(activity);
        cancel.setId(android.R.id.button2);
        view.addView(cancel);
        HashMap<Integer, String> texts = new HashMap<>();
        texts.put(android.R.id.button1, "确定");
        texts.put(android.R.id.button2, "取消");
        final List<String> clicks = new ArrayList<>();

        DialogManager.getDialogManager().onShow(activity, view, texts, "install", new DialogClickListener() {
            @Override
            public void onDialogItemClick(View v, String dialogId) {
                clicks.add(v.getId() + " " + dialogId);
                if (v.getId() == android.R.id.button2) {
                    DialogManager.getDialogManager().onCancel(activity, dialogId);
                }
            }
        });
        // getLatestDialog is Robolectric's record of the last dialog shown, here the one onShow
        // just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("确定", sure.getText().toString());

        sure.performClick();
        // Still showing, because a click by itself does not dismiss the dialog; only the
        // listener's onCancel call for button2 does.
        assertTrue(dialog.isShowing());
        cancel.performClick();
        assertFalse(dialog.isShowing());
        // Both clicks arrive in order, and each is tagged "install", the name given to onShow.
        assertEquals(List.of(android.R.id.button1 + " install", android.R.id.button2 + " install"), clicks);
    }
}
