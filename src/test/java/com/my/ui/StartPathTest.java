/*
 * Walks the app's start path. On the first launch the welcome screen leads to the media picks,
 * where one pick is unticked and the rest are followed, and then to MainActivity. A flag saved in
 * the "follow" preferences sends a later launch from welcome straight to the main screen. The
 * follow request's broadcast is caught to check that only the still-ticked media ids were sent,
 * joined by commas.
 */
package com.my.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AppCompatActivity;

import com.lf.toutiao.follow.Follow;
import com.lf.toutiao.follow.MediaFollowOperateLoader;
import com.lf.toutiao.follow.MediaLoader;
import com.lf.toutiao.ui.MediaRecommendActivity;
import com.lf.view.tools.SimpleFenYeFragment3;
import com.my.app.R;

import org.junit.Test;

import testsupport.ServerTest;

public class StartPathTest extends ServerTest {

    @Test
    public void firstRunGoesThroughThePicksThenLaterStartsGoStraightToMain() {
        // StartApp.launch starts the launcher activity, and next returns the activity that the
        // given one started.
        Activity welcome = StartApp.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        Activity picks = StartApp.next(welcome);
        assertTrue(picks instanceof MediaRecommendActivity);
        // Waits until the picks list has loaded its rows, so child 0 exists.
        StartApp.waitList(picks);
        // A tap unticks the first pick; the others are followed.
        SimpleFenYeFragment3<?> list = (SimpleFenYeFragment3<?>) ((AppCompatActivity) picks).getSupportFragmentManager()
                .findFragmentById(R.id.media_recommend_list_media);
        list.getRecyclerView().getChildAt(0).performClick();
        StringBuilder others = new StringBuilder();
        // Builds the expected ids: every media item except the first, joined by commas in list
        // order.
        for (Follow media : MediaLoader.getInstance().get().subList(1, MediaLoader.getInstance().get().size())) {
            others.append(others.length() > 0 ? "," : "").append(media.getId());
        }
        final String[] followed = new String[1];
        // The receiver on the activity catches the media_id extra of the follow broadcast.
        picks.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                followed[0] = intent.getStringExtra("media_id");
            }
        }, new IntentFilter(MediaFollowOperateLoader.getInstance().getAction()));
        picks.findViewById(R.id.media_recommend_button_follow).performClick();

        Activity main = StartApp.next(picks);
        assertTrue(main instanceof MainActivity);
        // The picks screen finishes once it hands on to the main screen.
        assertTrue(picks.isFinishing());
        assertEquals(others.toString(), followed[0]);
        // This flag is what skips the picks on the next launch.
        assertTrue(main.getSharedPreferences("follow", Context.MODE_PRIVATE).getBoolean("follow", false));

        Activity again = StartApp.launch();
        // On the second launch, welcome goes straight to MainActivity.
        assertTrue(StartApp.next(again) instanceof MainActivity);
    }
}
