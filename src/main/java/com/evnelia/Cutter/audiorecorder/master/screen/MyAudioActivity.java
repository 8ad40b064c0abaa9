/*
 * Hosts a one-page view pager holding a list fragment, with a search box and a selection mode that
 * offers select-all and delete buttons. On Android M and later, setup waits until the storage and
 * settings permissions are granted. initData then creates the fragment and adapter, and
 * initControl wires the search box and the selection buttons to that fragment. From onCreate until
 * onDestroy the screen listens on the default EventBus, and it leaves selection mode when a back
 * or list-update event arrives.
 */
package com.evnelia.Cutter.audiorecorder.master.screen;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evnelia.Cutter.audiorecorder.master.R;
import com.evnelia.Cutter.audiorecorder.master.adapter.CustomFragmentAdapter;
import com.evnelia.Cutter.audiorecorder.master.fragment.myAudio.FragmentStudioAudio;
import com.evnelia.Cutter.audiorecorder.master.utils.Constant;
import com.evnelia.Cutter.audiorecorder.master.utils.view.common.CustomViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyAudioActivity extends AppCompatActivity {


    @BindView(R.id.imBack)
    ImageView imBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;

    @BindView(R.id.viewpager)
    CustomViewPager viewPager;

    private CustomFragmentAdapter customFragmentAdapter;
    private FragmentStudioAudio fragmentStudioAudio;
    private MainActivity mainActivity;
    private String type;
    /**
     * These three are looked up in initControl, not by ButterKnife, so they stay null until
     * permissions let initControl run.
     */
    private EditText edtSearch;
    private ImageView imSelectAll;
    private ImageView imDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_studio);
        type = getIntent().getStringExtra("typeAudio");
        // Binding has to come after setContentView so the annotated views exist.
        ButterKnife.bind(this);

        mainActivity = new MainActivity();

        tvTitle.setText(getString(R.string.studio));
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);
            }
        });
        // Registration happens before the permission check, so events can arrive before initData
        // has created the fragment.
        EventBus.getDefault().register(this);

        // On M and later, data and controls wait for the permission check. On earlier versions
        // they are set up at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) askForPermission();
        else {
            initData();
            initControl();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Every String posted on the default bus arrives here, including "save audio". Only "click
     * back studio" and UD_MUSIC_CUT act.
     */
    @Subscribe
    public void clickBack(String event) {
        switch (event) {
            case "click back studio":
                back();
                break;
            case Constant.UD_MUSIC_CUT:
                // A cut was saved or files were deleted: the list is read again.
                back();
                // The fragment reloads its data only after back() has cleared the selection.
                fragmentStudioAudio.initData();
                break;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initControl() {
        edtSearch = findViewById(R.id.edtSearch);
        imSelectAll = findViewById(R.id.imSelectAll);
        imDelete = findViewById(R.id.imDelete);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change runs the fragment's search again with the full text in the box.
                fragmentStudioAudio.searchFile(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        imSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all passes index -1 to selectItem.
                fragmentStudioAudio.selectItem(-1);
            }
        });
        // The delete task ends by posting UD_MUSIC_CUT, which leaves selection mode.
        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragmentStudioAudio.deleteItem();
            }
        });
    }

    private void initData() {
        // The parent folder is created first, through the MainActivity instance made in onCreate.
        mainActivity.creatFolderParent();


        // The callback shows the select-all and delete buttons when the fragment reports a long
        // click, and back() hides them again.
        fragmentStudioAudio = FragmentStudioAudio.newInstance(new FragmentStudioAudio.OnResult() {
            @Override
            public void longClickItem() {
                imSelectAll.setVisibility(View.VISIBLE);
                imDelete.setVisibility(View.VISIBLE);
            }
        });


        customFragmentAdapter = new CustomFragmentAdapter(getSupportFragmentManager());

        // A single fragment with an empty title gives the pager exactly one page, so the offscreen
        // limit set below is 1.
        customFragmentAdapter.addFragment(fragmentStudioAudio, "");


        viewPager.setAdapter(customFragmentAdapter);
        viewPager.setOffscreenPageLimit(customFragmentAdapter.getCount());

    }

    /**
     * Clears the fragment's selection state and hides both selection buttons. It is called from
     * the bus events and from click.
     */
    public void back() {
        fragmentStudioAudio.resetData();
        imSelectAll.setVisibility(View.GONE);
        imDelete.setVisibility(View.GONE);
    }

    @OnClick({R.id.imBack})
    void click(View view) {
        switch (view.getId()) {
            case R.id.imBack:
                back();
                break;
        }
    }

    public void askForPermission() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Setup runs at once only if all three permissions are already granted. Otherwise all
            // three are requested under request code 1.
            if (
                    ContextCompat.checkSelfPermission(MyAudioActivity.this,
                            android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(MyAudioActivity.this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(MyAudioActivity.this,
                                    Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
            ) {
                initData();
                initControl();
            } else {
                requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_SETTINGS}, 1);
            }
        } else {
            initData();
        }

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result, for reading storage, is checked. If it is denied, neither
            // initData nor initControl runs.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initData();
                initControl();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.left_to_right, R.anim.right_to_left);

    }
}
