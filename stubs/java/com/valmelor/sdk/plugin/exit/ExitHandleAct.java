// Stand-in for the SDK's user-centre plugin (a separate APK): its exit screen.
package com.valmelor.sdk.plugin.exit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelor.sdk.KYInnerApi;

/**
 * 退出确认页：点“退出游戏”后通知 SDK 并关闭。
 */
public class ExitHandleAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView message = new TextView(this);
        message.setText("确定退出游戏吗？");
        layout.addView(message);

        Button exit = new Button(this);
        exit.setText("退出游戏");
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KYInnerApi.getInstance().onExitGame();
                finish();
            }
        });
        layout.addView(exit);

        setContentView(layout);
    }
}
