package com.zalnetor.todock.task;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnetor.todock.R;

import java.util.Locale;
import java.util.TimerTask;

public class RestTimerTask extends TimerTask {

	private static final String TAG = RestTimerTask.class.getCanonicalName();

	private AppCompatActivity activity = null;

	private TextView tvRestTimer = null;

	int count = 0;

	public RestTimerTask(AppCompatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// Assumes a one-second schedule. A count of 125 gives sec 125 and min 2, shown as 02:05.
		// Minutes never wrap.
		count++;
		//カウントする（1秒刻み）
		long sec = count * 1000 / 1000;
		long min = count * 1000 / 1000 / 60;
		TextView tv = activity.findViewById(R.id.tv_rest_timer);
		String text = String.format(Locale.US, "%1$02d:%2$02d", min, sec % 60);
		// The timer runs on its own thread; the view is only touched on the main thread.
		activity.runOnUiThread(() -> tv.setText(text));
	}
}
