// Stand-in for the linphone SDK's in-call screen (not served by any registry): shows the current call with a hang-up button.
package org.linphone;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneCall;

public class InCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneCall call = EasyLinphone.getCall();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView remote = new TextView(this);
        if (call == null) {
            remote.setText("通话已结束");
        } else if (call.getState() == LinphoneCall.State.Connected) {
            remote.setText("通话中：" + call.getRemoteAddress());
        } else {
            remote.setText("正在呼叫：" + call.getRemoteAddress());
        }
        layout.addView(remote);
        Button hangUp = new Button(this);
        hangUp.setText("挂断");
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyLinphone.hangUp();
                finish();
            }
        });
        layout.addView(hangUp);
        setContentView(layout);
    }
}
