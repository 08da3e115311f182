package tool.battery.batterydoctor.view;

import android.os.Handler;
import android.os.Message;

final class TextUpdateHandlerAlt extends Handler {
    
final AnimNumTextView owner;
    
    TextUpdateHandlerAlt(AnimNumTextView owner) {
    	this.owner = owner;
    }
    
    
    @Override
    public void handleMessage(Message msg) {
        synchronized (this.owner.lock) {
        	this.owner.textView.setText((String) msg.obj);
        }
    }
}
