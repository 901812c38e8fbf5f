/*
 * Shows one of two fragments in a shared container and switches between them with a two-button
 * radio group. A subclass calls initFragment once onCreate has set the layout, which stores both
 * fragments and shows the first. It calls initBottom to label the buttons and register the switch
 * listener.
 */
package com.fenrito.taskmanager.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.taskmanager.R;

public class DocumentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    //碎片
    private Fragment fragment1;
    private Fragment fragment2;
    private RadioGroup radioGroup;
    private RadioButton buttonA;
    private RadioButton buttonB;
    private DrawerLayout drawerLayout;
    private FrameLayout fragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_base);
    }

    /**
     * Both fragments must be stored before either button is checked, because onCheckedChanged puts
     * whichever one is stored into the container.
     */
    protected void initFragment(Fragment fragment1, Fragment fragment2){
        this.fragment1 = fragment1;
        this.fragment2 = fragment2;
        initBaseView();
    }

    protected void initBaseView(){
        fragmentContainer = (FrameLayout) findViewById(R.id.fragment_container);
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment1).commit();
    }

    protected void initBottom(String a, String b) {
        radioGroup = (RadioGroup) findViewById(R.id.radio_group_layout);
        // The activity itself listens, so checking a button runs onCheckedChanged below.
        radioGroup.setOnCheckedChangeListener(this);

        //获取单选按钮对象
        buttonA = (RadioButton) findViewById(R.id.radio_button_a);
        buttonA.setText(a);
        buttonB = (RadioButton) findViewById(R.id.radio_button_b);
        buttonB.setText(b);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each check replaces the container's content, so returning to button A shows fragment1
        // again, and any other checked id leaves the content unchanged.
        if (checkedId == R.id.radio_button_a){
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment1).commit();
        }else if (checkedId == R.id.radio_button_b){
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment2).commit();
        }
    }
}
