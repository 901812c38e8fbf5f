/*
 * Lets the user arrange home-screen menu entries in two grids: the entries already added
 * (headTables) and the remaining ones (allTables). A LoadApplyImpl presenter is asked for the data
 * in initData and answers through the ApplyView callbacks returnMineApply and returnMoreNewsApply,
 * which build each grid's adapter and drag support on first use. Edit clicks move an entry between
 * the lists, change its state flag and report both lists back to the presenter. Saving asks for
 * confirmation and posts the added entries to the server. Only after the server accepts them are
 * they written to the local MenuData table, and the screen closes with EDIT_COMMON_RESULT.
 */
package com.fenrito.mobile.android.dbdc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenrito.android.platform.db.DbHelper;
import com.fenrito.android.platform.dialog.BaseDialog;
import com.fenrito.android.platform.dialog.MessageDialog;
import com.fenrito.android.platform.http.HttpTask;
import com.fenrito.android.platform.http.ResponseProcessor;
import com.fenrito.android.platform.util.DimensionUtils;
import com.fenrito.dbdc.library.BaseActivity;
import com.fenrito.dbdc.library.http.ClientServiceType;
import com.fenrito.dbdc.library.http.InvokeParams;
import com.fenrito.dbdc.library.login.LoginManager;
import com.fenrito.mobile.android.dbdc.R;
import com.fenrito.mobile.android.dbdc.adapter.ApplyAdapter;
import com.fenrito.mobile.android.dbdc.adapter.ApplyHeadAdapter;
import com.fenrito.mobile.android.dbdc.callback.ItemDragHelperCallback;
import com.fenrito.mobile.android.dbdc.entity.MenuData;
import com.fenrito.mobile.android.dbdc.interfaces.ApplyView;
import com.fenrito.mobile.android.dbdc.interfaces.LoadApplyInterface;
import com.fenrito.mobile.android.dbdc.utils.LoadApplyImpl;
import com.fenrito.mobile.android.dbdc.utils.MoreMenuSpanSizeLookup;
import com.fenrito.mobile.android.dbdc.view.sectionrecyclerview.entity.HotelEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.ex.DbException;

/**
 * 首页更多菜单界面
 *
 */
@Route(path="/more/MoreMenuActivity")
public class MoreMenuActivity extends BaseActivity implements ApplyView {

    /**
     * Result code set before finishing after a successful save.
     */
    private static final int EDIT_COMMON_RESULT = 2001;
    private Context context;
    private RecyclerView mRv_head;
    private RecyclerView mRv_all;
    private TextView mTv_edit;
    private List<HotelEntity.TagsEntity.TagInfo> headTables;//我已添加
    private List<HotelEntity.TagsEntity.TagInfo> allTables;//我的其他应用
    private ApplyAdapter allAdapter;
    private ApplyHeadAdapter headAdapter;
    private LoadApplyInterface mPresenter;
    /**
     * Grid column count shared by both grids; it must be set before either presenter callback
     * builds a GridLayoutManager.
     */
    private int tableColumn;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setCustomTitle("菜单");
        findView();
        initData();
    }
    private void initData() {
        // Phones get 4 columns, and 5 are used when DimensionUtils reports a tablet.
        tableColumn=4;
        if (DimensionUtils.isTablet(this)){
            tableColumn=5;
        }
        // allTables starts as an empty list because returnMoreNewsApply calls clear() on the
        // current field first, which would throw on null.
        allTables=new ArrayList<>();
        mPresenter=new LoadApplyImpl(this);
        // The request is sent only after tableColumn and allTables are ready, since the callbacks
        // it triggers read both.
        mPresenter.lodeApplyRequest();
    }

    private void findView() {
        mRv_head=findViewById(R.id.mRv_head);
        mRv_all=findViewById(R.id.mRv_all);
        mTv_edit=findViewById(R.id.mTv_edit);
        /**
         * 点击编辑，切换所有按钮的删除状态
         */
        mTv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both adapters are dereferenced, so this only works after both presenter
                // callbacks have created them; each flag is flipped from its own current value.
                headAdapter.setEdit(!headAdapter.getEdit());
                allAdapter.setEdit(!allAdapter.getEdit());
            }
        });
        // INVISIBLE rather than GONE keeps the toggle's layout space while it receives no clicks.
        mTv_edit.setVisibility(View.INVISIBLE);
    }

    /**
     * The adapter, grid, animator and drag helper are built only on the first call; later calls
     * reuse them, while the click listeners are set again on every call.
     */
    @Override
    public void returnMineApply(List<HotelEntity.TagsEntity.TagInfo> headTables) {
        this.headTables=headTables;
        if (headAdapter==null){
            headAdapter=new ApplyHeadAdapter(this,this.headTables);


            GridLayoutManager gridLayoutManager=new GridLayoutManager(this,tableColumn, GridLayoutManager.VERTICAL,false);//定义表格
            mRv_head.setLayoutManager(gridLayoutManager);//设置布局管理器
            //设置adapter
            mRv_head.setItemAnimator(new DefaultItemAnimator());
            mRv_head.setAdapter(headAdapter);

            // The ItemTouchHelper drives ItemDragHelperCallback for the top grid, and the same
            // callback is also handed to the adapter below.
            ItemDragHelperCallback callback = new ItemDragHelperCallback(headAdapter);

            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

            touchHelper.attachToRecyclerView(mRv_head);

            // 设置拖拽监听

            headAdapter.setItemDragHelperCallback(callback);
        }
        headAdapter.addData(headTables);
        //设置监听
        headAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {

            @Override
            public void onItemClick(View view,int position) {
                // The entry is read from the adapter's data by position and matched into allTables
                // by tag name, so every entry there with the same name gets state 1; its
                // getTagName() must be non-null.
                HotelEntity.TagsEntity.TagInfo newsChannel  = headAdapter.getAdapterData().get(position);
                //更新数据源
                for (int i = 0; i <allTables.size() ; i++) {
                    if (newsChannel.getTagName().equals(allTables.get(i).getTagName())){
                        allTables.get(i).setState(1);
                    }
                }
                allAdapter.notifyDataSetChanged();

                // Removal uses the same position on the activity's own list, so that list and the
                // adapter's data must be in the same order.
                MoreMenuActivity.this.headTables.remove(position);
                headAdapter.notifyDataSetChanged();

                // Both lists are cast to ArrayList, so the presenter must have supplied ArrayList
                // instances or this throws ClassCastException.
                mPresenter.onItemAddOrRemove((ArrayList<HotelEntity.TagsEntity.TagInfo>) MoreMenuActivity.this.headTables, (ArrayList<HotelEntity.TagsEntity.TagInfo>) allTables);

            }
        });
        headAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HotelEntity.TagsEntity.TagInfo hotelItem) {
                if (hotelItem.getStartName()!=null){

                }
            }
        });
    }

    @Override
    public void returnMoreNewsApply(List<HotelEntity.TagsEntity.TagInfo> allTables) {
        // The existing list receives the new items, then the field is pointed at the caller's list
        // itself; an adapter created below on the first call is bound to that caller's list.
        this.allTables.clear();
        this.allTables.addAll(allTables);
        this.allTables=allTables;
        if (allAdapter==null){
            allAdapter = new ApplyAdapter(this, this.allTables);


            GridLayoutManager layoutManager=new GridLayoutManager(this,tableColumn, GridLayoutManager.VERTICAL,false);//定义表格
            mRv_all.setLayoutManager(layoutManager);//设置布局管理器
            layoutManager.setSpanSizeLookup(new MoreMenuSpanSizeLookup(allAdapter, layoutManager));//设置各项所占列数

            //设置adapter
            mRv_all.setItemAnimator(new DefaultItemAnimator());
            mRv_all.setAdapter(allAdapter);

            // Drag helper for the lower grid; unlike the top grid, the callback is not passed to
            // the adapter.
            ItemDragHelperCallback callback = new ItemDragHelperCallback(allAdapter);

            ItemTouchHelper touchHelper = new ItemTouchHelper(callback);

            touchHelper.attachToRecyclerView(mRv_all);

        }
        // Reached on every call, so an adapter built on an earlier call is refreshed too.
        allAdapter.notifyDataSetChanged();
        //设置监听
        allAdapter.setOnItemClickListenerEdit(new ApplyAdapter.OnItemClickListenerEdit() {


            @Override
            public void onItemClick(View view, int position) {

                // The check is for 11 or more items in the adapter data. Only then is adding
                // blocked; the new item itself goes into headTables.
                if (headAdapter.getAdapterData().size()>=11){
                    // For example, with 10 entries a tap adds the 11th; every later tap only shows
                    // this toast until one is removed.
                    Toast.makeText(MoreMenuActivity.this, "最多只能添加11个", Toast.LENGTH_LONG).show();
                }else {
                    // Add path: the tapped entry is taken from allTables by position and marked
                    // with state 0.
                    HotelEntity.TagsEntity.TagInfo at = MoreMenuActivity.this.allTables.get(position);
                    at.setState(0);
                    String img=at.getLatlon();
                    if (img!=null&&!img.equals("")) {
                        getApplicationContext().getResources().getIdentifier(img, "drawable", getApplicationContext().getPackageName());
                    }
                    //直接添加到常用
                    HotelEntity.TagsEntity.TagInfo info=new HotelEntity.TagsEntity.TagInfo(at.getTagName(),at.getTagType(),at.getStartName(),at.getLatlon(),at.getTagId(),at.getIndex(),at.getState(),at.isFixed());
                    // The entry added is a new TagInfo built from the source's fields after
                    // setState(0), so both lists hold separate objects and the copy also carries
                    // state 0.
                    headTables.add(info);
                    headAdapter.notifyDataSetChanged();

                    MoreMenuActivity.this.allTables.get(position).setState(0);

                    allAdapter.notifyDataSetChanged();
                    // Same ArrayList casts as the removal path; the presenter is told only after
                    // both grids were refreshed.
                    mPresenter.onItemAddOrRemove((ArrayList<HotelEntity.TagsEntity.TagInfo>) headTables, (ArrayList<HotelEntity.TagsEntity.TagInfo>) MoreMenuActivity.this.allTables);
                }


            }
        });
        allAdapter.setOnItemClickListener(new ApplyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, HotelEntity.TagsEntity.TagInfo hotelItem) {
                if (hotelItem.getStartName()!=null){

                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {   //给右上角的菜单创建一个菜单选项
        // Adds the save action from R.menu.save_menu to the action bar.
        getMenuInflater().inflate(R.menu.save_menu, menu);//把定义的菜单布局添加到这个菜单选项中
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {  //此处是获取点击的哪一个菜单选项
        // Only the save action opens the confirmation; every item still falls through to super.
        if(menuItem.getItemId() == R.id.action_save_menu)  //保存
            saveMenu();

        return super.onOptionsItemSelected(menuItem);
    }

    //保存菜单
    private void saveMenu(){

        // Nothing is saved unless the user confirms; the cancel button is given no listener.
        MessageDialog dialog=new MessageDialog(this,"是否保存？");
        dialog.setPositiveButton("确定", new BaseDialog.OnDialogButtonClickListener() {
            @Override
            public void onClick(Dialog dialog, View v) {
                saveData();
            }
        }).setNegativeButton("取消",null).show();
    }


    //本地存储菜单
    private void saveDataLoacl(){
        // Stores the added entries for the last logged-in user; on DbException the trace is
        // printed and this method neither sets a result nor finishes.
        try {
            // 创建表，如果此表没有创建
            DbHelper.getDao().createTableIfNotExist(MenuData.class);


            MenuData menuData=new MenuData();
            menuData.setYhid(LoginManager.getLastLoginedUser().getLoginId());
            menuData.setYhmc(LoginManager.getLastLoginedUser().getName());
            menuData.setBmbh(LoginManager.getLastLoginedUser().getBmbh());

            // The menu is wrapped in one TagsEntity named "常用" inside a HotelEntity, and its
            // toString() text is what gets stored, the same shape saveData sends.
            HotelEntity hotelEntity=new HotelEntity();

            HotelEntity.TagsEntity tagsEntity=new HotelEntity.TagsEntity();
            tagsEntity.setTagsName("常用");
            tagsEntity.setTagInfoList((ArrayList<HotelEntity.TagsEntity.TagInfo>) headTables);

            ArrayList<HotelEntity.TagsEntity> tagsEntityList=new ArrayList<>();
            tagsEntityList.add(tagsEntity);
            hotelEntity.setAllTagsList(tagsEntityList);

            menuData.setMenu1(hotelEntity.toString());

            DbHelper.getDao().saveOrUpdate(menuData);

            // setResult comes before finish so the code is delivered with the closing activity.
            setResult(EDIT_COMMON_RESULT);//返回结果码
            this.finish();

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 保存首页在线应用到服务器
     */
    private void saveData() {
        // Serializes headTables the same way saveDataLoacl does and posts it as the "menu" form
        // field, together with the user's id and bmbh.
        HotelEntity hotelEntity=new HotelEntity();

        HotelEntity.TagsEntity tagsEntity=new HotelEntity.TagsEntity();
        tagsEntity.setTagsName("常用");
        tagsEntity.setTagInfoList((ArrayList<HotelEntity.TagsEntity.TagInfo>) headTables);

        ArrayList<HotelEntity.TagsEntity> tagsEntityList=new ArrayList<>();
        tagsEntityList.add(tagsEntity);
        hotelEntity.setAllTagsList(tagsEntityList);

        InvokeParams params = new InvokeParams(ClientServiceType.MOBILE_MENU);
        params.addFormParameter();
        params.addFormData("method", "saveMenu");
        params.addFormData("yhid", LoginManager.getLastLoginedUser().getLoginId());
        params.addFormData("bmbh", LoginManager.getLastLoginedUser().getBmbh());
        params.addFormData("type", "android");

        params.addFormData("menu", hotelEntity.toString());


        HttpTask httpTask = new HttpTask(this, "正在提交");
        httpTask.executePost(params, new ResponseProcessor<JSONObject>() {
            @Override
            public void onSuccessTyped(JSONObject result) {
                // optBoolean yields false when "result" is missing or not a boolean, so only an
                // explicit true counts; otherwise the failure toast shows and the screen stays
                // open for another try.
                if (result.optBoolean("result")){
                    saveDataLoacl();//修改本地
                    // These run even when the local write hit a DbException, so an accepted upload
                    // always ends the screen with EDIT_COMMON_RESULT.
                    MoreMenuActivity.this.setResult(EDIT_COMMON_RESULT);//返回结果码

                    MoreMenuActivity.this.finish();
                }else {
                    Toast.makeText(MoreMenuActivity.this, "提交失败,请检查网络并重新提交", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                // Transport errors show the same message as a rejected save, after the base
                // processor's own handling.
                Toast.makeText(MoreMenuActivity.this, "提交失败,请检查网络并重新提交", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
