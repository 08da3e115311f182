/*
 * A text view that counts up from 0 to a target. animateTo schedules a CountTask on a Timer, and
 * the task posts two-digit strings through TextUpdateHandler for display. finish stops the timer
 * and shows the target.
 */
package tool.battery.batterydoctor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;

public class AnimNumTextView extends BTextView {
	public AnimNumTextView(Context context) {
		super(context);
		handler = new TextUpdateHandler(this);
	}

	public AnimNumTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		handler = new TextUpdateHandler(this);
	}

	private Timer timer = null;

	TextView textView = null;
	int currentValue = 0;
	int targetValue = 0;
	int step = 1;
	Object lock = new Object();
	Handler handler;

	public final void animateTo(int targetValue) {
		this.currentValue = 0;
		// Cancelling the earlier timer stops a previous animation from writing over this one.
		if (this.timer != null)
			this.timer.cancel();
		this.timer = new Timer();
		this.textView = this;
		this.targetValue = targetValue;
		// The step keeps the count to about 15 ticks. A target of 100 gives a step of 6: values 0
		// to 96 over 17 ticks of 70 ms, then finish shows 100.
		if (this.targetValue > 15)
			this.step = this.targetValue / 15;
		else
			this.step = 1;
		this.timer.schedule(new CountTask(this), 500, 70);
	}

	public final void finish() {
		if (this.timer != null) {
			this.timer.cancel();
			this.timer = null;
		}
		this.currentValue = this.targetValue;
		Message msg = Message.obtain();
		// The format pads single digits, so 5 shows as 05.
		msg.obj = String.format("%02d", this.currentValue);
		this.handler.sendMessage(msg);
	}
}
