// Stand-in for the linphone SDK's incoming-call screen (not served by any registry): shows the caller with answer and hang-up buttons.
package org.linphone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.linphone.core.LinphoneCall;

public class IncomingCallActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinphoneCall call = EasyLinphone.getCall();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView caller = new TextView(this);
        caller.setText("来电：" + (call == null ? "" : call.getRemoteAddress()));
        layout.addView(caller);
        Button answer = new Button(this);
        answer.setText("接听");
        answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EasyLinphone.acceptCall();
                startActivity(new Intent(IncomingCallActivity.this, InCallActivity.class));
                finish();
            }
        });
        layout.addView(answer);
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
