/*
 * Lets the user edit one profile text, the nickname or the signature, chosen by the EXTRA_EDIT_KEY
 * intent extra. getLayoutId reads that key into editKey and picks the layout, initView wires the
 * clicks and attaches a LengthLimitWatcher sized for that key, and initData fills the input from
 * EXTRA_EDIT_DEFAULT. initView and the watcher read editKey, so getLayoutId must run before them.
 * Saving sends the text through UserApi.updateUser, and saveCallback, on an accepted response,
 * writes the new value into the UserSession user and closes the screen.
 */
package com.bridavia.rebo.user.me.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import api.UserApi;

import session.UserSession;

import butterknife.InjectView;

import com.bridavia.rebo.R;
import com.bridavia.rebo.app.BaseActivity;
import com.bridavia.rebo.bean.EditResponseBean;
import com.bridavia.rebo.bean.UserBean;
import com.bridavia.rebo.ui.toast.ToastUtils;
import com.bridavia.rebo.utils.StringUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

import json.GsonProvider;

import analytics.UmengManager;

/**
 * @desc : 个人信息 编辑
 */
public class EditInfoActivity extends BaseActivity {

    @InjectView(R.id.edit_input)
    EditText mInPutText;
    @InjectView(R.id.edit_save_btn)
    TextView mSaveInfo;
    @InjectView(R.id.ivEditInfoBack)
    ImageView mIvBack;
    TextView tvPrompt;//提示文字
    ImageView ivClean;
    TextView tvNumber;
    private Intent intent; // 意图
    private String editKey; // 编辑对象的key
    private String inputText; // 输入框上的内容

    // 编辑信息的key值
    private String nicknameKey = "user_nicename"; // 昵称
    private String signatureKey = "signature"; // 签名

    protected boolean isEditing = false;
    protected boolean hasChanged = false;


    public static final String EXTRA_EDIT_KEY = "EDITKEY";  // 编辑对象 key标识
    public static final String EXTRA_EDIT_PROMPT = "EDITPROMP"; //编辑提示标识
    public static final String EXTRA_EDIT_DEFAULT = "EDITDEFAULT";  //默认编辑内容标识
    /**
     * Caps the input by its size in GBK bytes rather than in characters, where ASCII takes one
     * byte and a Chinese character two; with the nickname limit of 24, that allows 24 Latin
     * letters or 12 Chinese characters.
     */
    public class LengthLimitWatcher implements TextWatcher {
        int maxBytes = 0;
        int byteCount = 0;

        public LengthLimitWatcher(int maxBytes) {
            this.maxBytes = maxBytes;
        }

        /**
         * Drops one char from the end and re-encodes until the text fits; for example, 13 Chinese
         * characters (26 bytes) with a 24-byte limit lose one and stop at 24 bytes. If the
         * encoding fails, whatever has been cut so far is returned.
         */
        private String cutToLimit(String text) {
            String cut = text;
            try {
                while (cut.length() > 0 && cut.getBytes("GBK").length > maxBytes) {
                    cut = cut.substring(0, cut.length() - 1);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return cut;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                // If GBK encoding throws, byteCount keeps its value from the previous call.
                byteCount = s.toString().getBytes("GBK").length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //签名
            if (editKey.equals(signatureKey)) {
                if (byteCount>maxBytes){
                    // Removes chars from the end until the text fits the limit, not from the
                    // position of the edit. After a paste in the middle of the text, the tail is
                    // cut instead of the pasted part.
                    String ss = cutToLimit(s.toString());
                    // setText re-enters afterTextChanged; the trimmed text now fits, so the nested
                    // call only refreshes the counter and the button colour, and the line after it
                    // then sets the counter to maxBytes.
                    mInPutText.setText(ss);
                    mInPutText.setSelection(mInPutText.getText().toString().length());
                    tvNumber.setText(String.valueOf(maxBytes));
                    ToastUtils.show(EditInfoActivity.this, getString(R.string.toast_for_edit_sign_not_allow_more));

                } else {
                    String ss = s.toString();
                    if (!StringUtils.isEmpty(ss)) {
                        tvNumber.setText(String.valueOf(ss.length()));
                        // The counter shows the GBK byte count, so it is in the same units as the
                        // 96-byte signature limit.
                        tvNumber.setText(String.valueOf(byteCount));
                    } else {
                        tvNumber.setText(String.valueOf(0));
                    }
                }
            }
            //名字
            else {
                // tvNumber is only looked up for the signature layout, so this nickname path trims
                // and warns but shows no counter.
                if(byteCount>maxBytes){
                    String ss  = cutToLimit(s.toString());
                    mInPutText.setText(ss);
                    mInPutText.setSelection(mInPutText.getText().toString().length());
                    ToastUtils.show(EditInfoActivity.this, getString(R.string.toast_for_edit_name_not_allow_more));
                }
            }
            // Runs for both keys after any trimming: the save button text is grey while the input
            // is empty and black otherwise.
            if (StringUtils.isEmpty(mInPutText.getText().toString())) {
                mSaveInfo.setTextColor(getResources().getColor(R.color.color_FF999999));
            } else {
                mSaveInfo.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }
    /**
     * 初始化 意图对象
     * @param savedInstanceState
     */
    @Override
    protected void initParams(Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        intent = getIntent();
    }

    /**
     * 初始控件，设置监听
     */
    @Override
    public void initView() {
        // 点击事件
        mSaveInfo.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        // 根据 editKey 的取值布局上的 view
        if (editKey.equals(nicknameKey)) {
            // 清除按钮
            ivClean = (ImageView) findViewById(R.id.iv_editInfo_clean);
            // ivClean and tvPrompt are looked up only in this branch because they belong to the
            // nickname layout that getLayoutId chose.
            ivClean.setOnClickListener(this);
            // 提示
            tvPrompt = (TextView) findViewById(R.id.tv_prompt);
            tvPrompt.setText(getIntent().getStringExtra(EXTRA_EDIT_PROMPT));
            // 输入框的长度限制 ： 昵称
            mInPutText.addTextChangedListener(new LengthLimitWatcher(24));
        } else {
            // Every key other than the nickname is handled as the signature, matching the layout
            // choice in getLayoutId.
            tvNumber = (TextView) findViewById(R.id.text_number);
            // 输入框的长度限制 ： 签名
            mInPutText.addTextChangedListener(new LengthLimitWatcher(96));
            // The signature layout starts with a black save button because submitEdit accepts an
            // empty signature.
            mSaveInfo.setTextColor(getResources().getColor(R.color.black));
        }
    }

    /**
     * 初始数据 获取意图 中的 默认内容 给 输入框 设置默认内容
     */
    @Override
    public void initData() {
        // intent is set in initParams; the caret goes after the default text so typing appends to
        // it.
        if(intent!=null){
            mInPutText.setText(intent.getStringExtra(EXTRA_EDIT_DEFAULT));
            mInPutText.setSelection(mInPutText.getText().toString().length());
        }
    }

    /**
     * 页面跳转逻辑
     * 提交 用户编辑的 信息
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivEditInfoBack:
                finish();
                break;
            // 点击 保存
            case R.id.edit_save_btn:
                submitEdit();
                break;
            // 清空输入框
            case R.id.iv_editInfo_clean:
                // Clearing fires the watcher, which turns the save button grey.
                mInPutText.setText("");
                break;
        }
    }

    /**
     * 提交 用户编辑的 信息
     */
    private void submitEdit() {

        // 获取 用户编辑对象的 key
        editKey = intent.getStringExtra(EXTRA_EDIT_KEY);

        // 获取 输入框 内的文本
        inputText = mInPutText.getText().toString();
        // 根据 编辑对象 做出相应的 提交操作
        if (editKey.equals(nicknameKey)&&StringUtils.isEmpty(mInPutText.getText().toString())) {
            //昵称不能为空
            ToastUtils.show(EditInfoActivity.this, getString(R.string.toast_for_edit_name_not_allow_null));

        }else {
            // 调用 Api 提交 数据
            UserApi.updateUser(editKey, inputText, UserSession.getInstance().getUid(), UserSession.getInstance().getToken(), saveCallback);
        }

    }

    /**
     * 数据请求结果 回调处理
     */
    StringCallback saveCallback = new StringCallback() {
        @Override
        public void onResponse(String response) {
            handleResponse(response);
        }

        @Override
        public void onError(Call call, Exception e) {
            // A network or transport failure shows the same editfail message as a rejected edit.
            ToastUtils.show(EditInfoActivity.this, getString(R.string.editfail));
        }

        public void handleResponse(String response) {
            // Responses that arrive after the activity is gone are dropped before they touch views
            // or the session.
            if (isUiDestroyed())
                return;
            try {
                EditResponseBean bean = GsonProvider.getInstance().getGson().fromJson(response, EditResponseBean.class);
                // Success needs ret 200 and a data code other than 2; code 2 shows the
                // edit__have_sensitive message and keeps the screen open, and ret 200 with null
                // data shows nothing at all.
                if (bean.getRet() == 200) {
                    if (bean.getData() != null) {
                        if (bean.getData().getCode()!=2){
                            ToastUtils.show(EditInfoActivity.this, getString(R.string.editsuccess));
                            // 获取 存储在 UserSession 中的 用户 bean 对象， 设置相应的 属性
                            UserBean userBean = UserSession.getInstance().getUser();
                            // editKey and inputText were captured by submitEdit when the request
                            // was sent, so the session gets the submitted text even if the field
                            // changed since.
                            if (editKey.equals(nicknameKey))
                                userBean.setUser_nicename(inputText);
                            else if (editKey.equals(signatureKey))
                                userBean.setSignature(inputText);
                            // 重新 存储
                            UserSession.getInstance().saveUser(userBean);
                            // 关闭 界面
                           finish();
                        }else {
                            ToastUtils.show(EditInfoActivity.this, getString(R.string.edit__have_sensitive));

                        }
                    }
                } else { // 编辑失败
                    ToastUtils.show(EditInfoActivity.this, getString(R.string.editfail));
                }
            } catch (Exception e) {
                // Malformed JSON or a null bean lands here; it is reported and the user gets a
                // failure toast.
                UmengManager.getInstance().reportException("exception bu not crash", e);
                e.printStackTrace();
                ToastUtils.show(EditInfoActivity.this, getString(R.string.editfail));
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Sets editKey, which initView and the watcher read, so this must run before them; only
        // the nickname key gets activity_edit, and every other key gets activity_edit_sign.
        editKey = getIntent().getStringExtra(EXTRA_EDIT_KEY);
        return editKey.equals(nicknameKey)?R.layout.activity_edit:R.layout.activity_edit_sign;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return "EditInfoActivity";
    }
}
