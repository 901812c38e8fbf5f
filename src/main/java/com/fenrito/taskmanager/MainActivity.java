/*
 * Shows activity_main_dc, adds a "状态" state filter and a bottom bar to its ScreenView, and shows a
 * short toast when the confirm callback fires.
 */
package com.fenrito.taskmanager;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.dbdc.library.view.ScreenView;

/**
 * Registers this activity with ARouter under /taskmanager/main.
 */
@Route(path = "/taskmanager/main")
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_dc);
        ScreenView screenView = (ScreenView) findViewById(R.id.screen_view);
        screenView.addStateScreen("状态");
        screenView.setBottom();
        screenView.setConfirmI(new ScreenView.ConfirmI() {
            @Override
            public void confirm() {
                Toast.makeText(MainActivity.this, "确认提交了", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
