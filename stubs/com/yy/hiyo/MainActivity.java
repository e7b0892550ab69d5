// Stand-in for the app's main activity: holds the Environment, hands on the photo picker's result.
package com.yy.hiyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.yy.base.env.RuntimeContext;
import com.yy.framework.core.Environment;
import com.yy.hiyo.report.base.ReportModuleMsgDef;

public class MainActivity extends Activity {
    public Environment environment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        RuntimeContext.sApplicationContext = getApplicationContext();
        environment = new Environment(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            Bundle bundle = new Bundle();
            bundle.putInt("resultCode", resultCode);
            bundle.putParcelable("data", data);
            Message msg = Message.obtain();
            msg.what = ReportModuleMsgDef.REQ_IMG_PATH_RESULT;
            msg.setData(bundle);
            environment.sendMessageSync(msg);
        }
    }
}
