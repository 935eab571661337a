/*
 * Shows the personal-space screen in one of two states, chosen by whether the application holds a
 * token: a login form prefilled with the saved account and password, or a menu of account actions.
 * Login, user-info and booking-record calls go through the inherited requestDataPOST, and each has
 * its own RequestCallBack. Each of these calls also opens the modal dialog from Dialog(), and the
 * callbacks close it when they handle a known result or an error. A successful login stores the
 * returned message as the token, saves the credentials and the admin role, and switches to the
 * logged-in view. Signing out clears the token and returns to the form.
 */
package com.qualeria.jingan.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.UserInfo;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.StringUtils;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.ui.BookActivity;
import com.qualeria.jingan.ui.MySpaceSetting;
import com.qualeria.jingan.ui.PersonInfoActivity;
import com.qualeria.jingan.ui.ScanQRActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyspaceFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; every findViewById lookup in this fragment goes through it, so
     * it must be set before initTitle runs.
     */
    private View view;
    private RelativeLayout title_head_background, myspace_info, book_record,
            subscribe, version_num_updata, sign_out;
    private TextView head_left, head_title, sign_in, head_right_bottom,
            version_num;
    private EditText login_account_edit, login_password_edit;
    private LinearLayout login_fial;
    private ScrollView login_success_show;
    private MyApplication application;
    /**
     * token is null exactly when the fragment treats the user as logged out; account and pwd keep
     * the last submitted credentials so the login callback can save them on success.
     */
    private String token, pwd, account;
    /**
     * Saved credentials from the application, read as index 0 for the account and index 1 for the
     * password, so the list must hold at least two entries.
     */
    private List<String> list;
    /**
     * Only the most recently created dialog is kept here; each Dialog() call overwrites it, so
     * callbacks dismiss the latest one.
     */
    private AlertDialog mAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_myspace1, container, false);
        // The cast needs the running application object to be a MyApplication, otherwise it throws
        // ClassCastException.
        application = (MyApplication) getActivity().getApplication();
        // 前一次登陆成功后返回的token
        token = application.getToken();
        // initTitle has to run before isLogin, because isLogin changes the visibility of
        // head_right_bottom, which initTitle looks up.
        initTitle();
        isLogin();
        return view;
    }

    /**
     * 根据是否已有token显示登录后或未登录的界面
     */
    private void isLogin() {
        if (token != null) {
            initViewLogin();
            // initViewLogin has just made the scan button visible; this check hides it again for
            // users not flagged as admin.
            if (application.getisAdmin()) {
                head_right_bottom.setVisibility(View.VISIBLE);
            } else {
                head_right_bottom.setVisibility(View.GONE);
            }
        } else {
            initViewNotLogin();
        }
    }

    /**
     * 登陆界面标题
     */
    private void initTitle() {
        // Called from onCreateView and again at the start of both state initialisers, so the
        // header views are rebound every time the screen switches state.
        login_fial = (LinearLayout) view.findViewById(R.id.login_fial);
        login_success_show = (ScrollView) view
                .findViewById(R.id.login_success_show);
        title_head_background = (RelativeLayout) view
                .findViewById(R.id.title_head_background);
        head_left = (TextView) view.findViewById(R.id.head_left);
        head_title = (TextView) view.findViewById(R.id.head_title);
        head_right_bottom = (TextView) view.findViewById(R.id.head_right_bottom);
        title_head_background.setBackgroundColor(Color.parseColor("#7D766E"));
        head_title.setText(R.string.title_myspace);
        head_left.setOnClickListener(this);
    }

    /**
     * 未登录时显示该界面
     */
    private void initViewNotLogin() {
        initTitle();
        // The scan button is hidden whenever the form is shown, including after sign-out from an
        // admin session.
        head_right_bottom.setVisibility(View.GONE);
        list = application.getpassword();
        login_fial.setVisibility(View.VISIBLE);
        login_success_show.setVisibility(View.GONE);
        login_account_edit = (EditText) view
                .findViewById(R.id.login_account_edit);
        login_password_edit = (EditText) view
                .findViewById(R.id.login_password_edit);
        // Prefills the form from the saved credentials, so after a sign-out the fields still show
        // the last successful login.
        login_account_edit.setText(list.get(0));
        login_password_edit.setText(list.get(1));
        sign_in = (TextView) view.findViewById(R.id.sign_in);
        sign_in.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Read at click time and stored in fields, because mLoginRequestCallBack later
                // saves these same values.
                account = login_account_edit.getText().toString();
                pwd = login_password_edit.getText().toString();
                String ip = Utility.getLocalIpAddress();
                String appversionCode = String.valueOf(Utility
                        .getPackageInfo(getActivity()).versionCode);
                // An empty account or an empty password shows the same account_abnor toast and
                // sends nothing; a request goes out only when the network type is not
                // NETWORK_TYPE_NONE.
                if (StringUtils.isEmpty(account)) {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            R.string.account_abnor);
                } else if (StringUtils.isEmpty(pwd)) {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            R.string.account_abnor);
                } else if (Utility
                        .getCurrentNetType(getActivity()) != Constant.NETWORK_TYPE_NONE) {

                    // appSource is always sent as 1; the request is queued first and the modal
                    // dialog is opened right after it.
                    Login(account, pwd, ip, 1, appversionCode);
                    Dialog();
                } else {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            R.string.notnetintent);
                }
            }
        });
    }

    /**
     * 登陆成功初始化视图
     */
    private void initViewLogin() {
        initTitle();
        // Made visible for every logged-in user here; isLogin and the login callback then hide it
        // again when the role is not admin.
        head_right_bottom.setVisibility(View.VISIBLE);
        login_fial.setVisibility(View.GONE);
        login_success_show.setVisibility(View.VISIBLE);
        myspace_info = (RelativeLayout) view.findViewById(R.id.myspace_info);
        book_record = (RelativeLayout) view.findViewById(R.id.book_record);
        subscribe = (RelativeLayout) view.findViewById(R.id.subscribe);
        version_num_updata = (RelativeLayout) view
                .findViewById(R.id.version_num_updata);
        version_num = (TextView) view.findViewById(R.id.version_num);
        sign_out = (RelativeLayout) view.findViewById(R.id.sign_out);
        head_right_bottom.setOnClickListener(this);
        myspace_info.setOnClickListener(this);
        book_record.setOnClickListener(this);
        subscribe.setOnClickListener(this);
        version_num_updata.setOnClickListener(this);
        sign_out.setOnClickListener(this);
        // Concatenating with an empty string turns versionName into text, so a null name is shown
        // as "null" instead of throwing.
        version_num
                .setText(""
                        + Utility.getPackageInfo(getActivity()).versionName);
        head_right_bottom.setBackgroundResource(R.drawable.scan);
    }

    /**
     * show() creates and displays an empty dialog, then setContentView swaps in the dialog layout;
     * outside touches do not close it, so it normally stays until a callback dismisses it.
     */
    private void Dialog() {
        mAlertDialog = new AlertDialog.Builder(getActivity())
                .show();
        mAlertDialog.setCanceledOnTouchOutside(false);
        mAlertDialog.setContentView(R.layout.dialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                // 返回事件
                getActivity().finish();
                break;
            case R.id.myspace_info:
                // 个人信息
                if (token != null) {
                    doRequestUserInfo(null, token);
                    Dialog();
                } else {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            R.string.login_abnor);
                }
                break;
            case R.id.book_record:
                // 预定纪录
                if (token != null) {
                    Dialog();
                    doRequestTicket(null, token);
                } else {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            R.string.login_abnor);
                }
                break;
            case R.id.sign_out:
                // 注销
                application.Logout();
                token = null;
                initViewNotLogin();
                break;
            case R.id.subscribe:
                // subscribe 订阅
                Intent subscribe = new Intent();
                subscribe.setClass(getActivity(), MySpaceSetting.class);
                startActivity(subscribe);
                break;
            case R.id.head_right_bottom:
                // 扫码
                Intent intent = new Intent(getActivity(),
                        ScanQRActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 账户登陆
     */
    private void Login(String account, String pwd, String ip, int appSource,
                       String appversionCode) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("username", account);
            jsonObj.put("password", pwd);
            jsonObj.put("ip", ip);
            jsonObj.put("appSource", appSource);
            jsonObj.put("appVersion", appversionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Closes the soft keyboard before the request, so the dialog is not covered.
        Utility.HideKeyboard(view);
        doRequestToLogin(jsonObj, account, pwd, ip, appSource, appversionCode);
    }

    /**
     * Handles the booking-record reply. It reads the "code" and "token" keys; when both exist and
     * code is "9999", the token text is shown as a toast. If either key is missing, the
     * JSONException branch passes the whole response to BookActivity as "Dataresponse". For
     * example, a reply without a "token" key opens BookActivity. A reply with both keys and any
     * other code only logs.
     */
    private RequestCallBack mTicketRequestCallBack = new RequestCallBack() {

        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                String code = jsonObject.get("code").toString();
                String token = jsonObject.getString("token").toString();
                Log.d("response", response.toString());
                if (code.equals("9999")) {
                    UIHelper.ToastMessage(MyApplication.getInstance(), token);
                    mAlertDialog.dismiss();
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                new Thread() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(),
                                BookActivity.class);
                        intent.putExtra("Dataresponse", response.toString());
                        getActivity().startActivity(intent);
                        mAlertDialog.dismiss();
                    }
                }.start();
            }
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
            mAlertDialog.dismiss();
        }
    };

    /**
     * Handles the user-info reply. UserInfo.getdata turns the JSON into a list, and only the first
     * entry is used, so an empty list makes get(0) throw. Its name, image, gender and phone go to
     * PersonInfoActivity as extras.
     */
    private RequestCallBack mUserInfoRequestCallBack = new RequestCallBack() {

        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", "UserInfo " + response.toString());
            List<UserInfo> Dataresponse = UserInfo.getdata(getActivity(),
                    response.toString());
            Intent intent = new Intent();
            intent.setClass(getActivity(), PersonInfoActivity.class);
            String name = Dataresponse.get(0).getRealname();
            String img = Dataresponse.get(0).getUser_img();
            String sex = Dataresponse.get(0).getGender();
            String tel = Dataresponse.get(0).getPhone();
            intent.putExtra("name", name);
            intent.putExtra("img", img);
            intent.putExtra("sex", sex);
            intent.putExtra("tel", tel);
            getActivity().startActivity(intent);
            Log.d("Dataresponse", "" + Dataresponse.get(0).getUsername());
            mAlertDialog.dismiss();
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
            mAlertDialog.dismiss();
        }
    };

    /**
     * Handles the login reply. Code "0000" is success and its "message" field is taken as the new
     * token; "9999" means a wrong account or password. Any other code passes both checks without a
     * toast, and the dialog stays open.
     */
    private RequestCallBack mLoginRequestCallBack = new RequestCallBack() {

        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", "登录成功" + response.toString());
            try {
                JSONObject jsonObject = new JSONObject(response.toString());
                String code = jsonObject.get("code").toString();
                String mesage = jsonObject.getString("message").toString();
                if (code.equals("0000")) {
                    Toast.makeText(MyApplication.getInstance(),
                            R.string.login_success, Toast.LENGTH_SHORT).show();
                    // initViewLogin sets these same visibilities again and binds the menu
                    // listeners.
                    login_fial.setVisibility(View.GONE);
                    login_success_show.setVisibility(View.VISIBLE);
                    initViewLogin();
                    // The token is stored in the application first and then read back, so the
                    // fragment field matches what the application keeps.
                    application.setToken(mesage);
                    // 登陆成功时返回的token
                    token = application.getToken();
                    // Saves the credentials that were just accepted; the login form reads them
                    // back through getpassword.
                    application.savepassword(account, pwd);
                    application.Login();
                    mAlertDialog.dismiss();
                    // optString gives "" for a missing role, and parseBoolean("") is false, so a
                    // reply without a role is treated as non-admin. parseBoolean ignores case, so
                    // " TRUE" trims to "TRUE" and becomes true.
                    boolean role = Boolean.parseBoolean(jsonObject.optString("role").trim());
                    Log.d("role", role + "");

                    if (role) {
                        application.setisAdmin(role);
                        head_right_bottom.setVisibility(View.VISIBLE);
                    } else {
                        application.setisAdmin(role);
                        head_right_bottom.setVisibility(View.GONE);
                    }
                }
                // A separate if rather than else-if; the code cannot match both values, so at most
                // one branch runs.
                if (code.equals("9999")) {
                    UIHelper.ToastMessage(MyApplication.getInstance(),
                            MyApplication.getInstance().getString(
                                    R.string.account_pw_abnor), 1000);
                    mAlertDialog.dismiss();
                }
            } catch (JSONException e) {
                // A missing "code" or "message" key lands here: generic login error toast and the
                // dialog is closed.
                e.printStackTrace();
                UIHelper.ToastMessage(MyApplication.getInstance(), R.string.login_abnor);
                mAlertDialog.dismiss();
            }
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
            mAlertDialog.dismiss();
        }
    };

    private void doRequestTicket(JSONObject jsonObject, String token) {
        // Always requests page 1 of the records; the token goes in the query string and the
        // request body is null.
        requestDataPOST(null, Constant.DINGPIAO_JILU_URL + "?"
                + "token=" + token + "&pageNo=" + 1, MyspaceFragment.class
                .getSimpleName(), mTicketRequestCallBack);
    }

    private void doRequestUserInfo(JSONObject jsonObject, String token) {
        Log.d("TAG", "我的空间--> " + Constant.USERINFO_URL
                + "token " + token);
        // The request tag is ActivityFragment's simple name, not this class's name.
        requestDataPOST(null, Constant.USERINFO_URL
                        + "?token=" + token, ActivityFragment.class.getSimpleName(),
                mUserInfoRequestCallBack);
    }

    private void doRequestToLogin(JSONObject jsonObject, String account,
                                  String pwd, String ip, int appSource, String appversionCode) {
        // Account and password go through Uri.encode so characters such as & or spaces do not
        // split the query; for example "a&b" is sent as "a%26b". ip and appversionCode are added
        // unencoded.
        requestDataPOST(null, Constant.LOGIN_URL + "?" + "username="
                + Uri.encode(account) + "&" + "password=" + Uri.encode(pwd) + "&" + "ip=" + ip + "&"
                + "appSource=" + appSource + "&" + "appVersion=" + appversionCode,
                ActivityFragment.class.getSimpleName(), mLoginRequestCallBack);
        // The log line includes the account and ip but not the password.
        Log.d("TAG", "登录参数" + Constant.LOGIN_URL + " " + account
                + " " + ip);
    }

}
