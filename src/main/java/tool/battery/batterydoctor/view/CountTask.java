package tool.battery.batterydoctor.view;

import android.os.Message;

import java.util.TimerTask;

/**
 * A timer tick that, holding the owner's lock, posts the current value while it is below the
 * target; otherwise it finishes the owner and cancels itself. Either way it then advances the
 * value by the step.
 */
final class CountTask extends TimerTask {
    
	final AnimNumTextView owner;
	
	CountTask(AnimNumTextView owner){
		this.owner = owner;
	}

	public final void run() {
        synchronized (this.owner.lock) {
            // A target of 0 finishes on the first tick.
            if (this.owner.currentValue < this.owner.targetValue) {
                Message msg = Message.obtain();
                msg.obj = String.format("%02d", this.owner.currentValue);
                this.owner.handler.sendMessage(msg);
            } else {
            	this.owner.finish();
                cancel();
            }
            this.owner.currentValue += this.owner.step;
        }
    }
}
