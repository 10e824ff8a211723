/*
 * Builds the side menu. createContentView inflates menu_left_layout, and initViews finds the
 * entries, marks the shop entry as selected and fills the user header. bindClickListeners then
 * gives each entry its own MenuItemClickListener. Through the MenuCallback and
 * MenuSelectionListener overrides, other code can refresh the header from the "login" preferences
 * or toggle the eye icon. openActivity starts an activity from the host.
 */
package com.alrano.ordermeal.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.MenuCallback;
import com.alrano.ordermeal.MenuSelectionListener;
import com.alrano.ordermeal.R;
import com.alrano.ordermeal.util.AppUtils;

public class MenuLeftFragment extends BaseFragment implements MenuCallback,
        MenuSelectionListener {

    private LinearLayout personageCentreLayout;
    private LinearLayout shopMenuLayout;
    private LinearLayout legworkLayout;
    private LinearLayout vipLayout;
    private LinearLayout myOrderLayout;
    private LinearLayout orderMonitoringLayout;
    private ImageView shopImage;
    private TextView shopSelectText;
    private ImageView eyeImage;
    private TextView nickText;
    private TextView boundPhoneText;
    private String conPhone;

    private void initViews(View root) {
        personageCentreLayout = (LinearLayout) root
                .findViewById(R.id.personage_centre);
        shopMenuLayout = (LinearLayout) root.findViewById(R.id.shop_menu);
        legworkLayout = (LinearLayout) root.findViewById(R.id.legwork);
        myOrderLayout = (LinearLayout) root.findViewById(R.id.myorder);
        vipLayout = (LinearLayout)root.findViewById(R.id.vipblock);
        orderMonitoringLayout = (LinearLayout) root
                .findViewById(R.id.order_monitoring);
        shopImage = (ImageView) root.findViewById(R.id.shop_image);
        shopSelectText = (TextView) root.findViewById(R.id.shop_select_text);
        eyeImage = (ImageView) root.findViewById(R.id.eye_image);
        nickText = (TextView) root.findViewById(R.id.nick);
        boundPhoneText = (TextView) root.findViewById(R.id.boundphone);
        // The shop entry starts highlighted by setting the selected state on both its icon and its
        // text.
        shopImage.setSelected(true);
        shopSelectText.setSelected(true);
        // Called last because it writes to nickText and boundPhoneText, which are found just
        // above.
        updateUserInfo();
    }

    private void bindClickListeners() {
        // All six entries share one listener class, but each gets a separate instance given this
        // fragment.
        personageCentreLayout
                .setOnClickListener(new MenuItemClickListener(this));
        shopMenuLayout.setOnClickListener(new MenuItemClickListener(this));
        legworkLayout.setOnClickListener(new MenuItemClickListener(this));
        myOrderLayout.setOnClickListener(new MenuItemClickListener(this));
        vipLayout.setOnClickListener(new MenuItemClickListener(this));
        orderMonitoringLayout
                .setOnClickListener(new MenuItemClickListener(this));
    }

    @Override
    public View createContentView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {

        View rootView = (View) inflater.inflate(R.layout.menu_left_layout,
                container, false);
        initViews(rootView);
        bindClickListeners();
        return rootView;
    }

    @Override
    public void updateUserInfo() {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        // Logged in shows the nickname and the formatted phone, or a prompt when the phone is
        // empty, and then hides the phone line. Logged out sets fixed header texts and leaves
        // visibility as it was.
        if (sharedPreferences.getBoolean("bLogin", false)) {
            nickText.setText(sharedPreferences.getString("nick", ""));
            conPhone = sharedPreferences.getString("conphone", "");
            if (conPhone.equals("")) {
                boundPhoneText.setText("绑定手机号");
            } else {
                boundPhoneText.setText(AppUtils.formatPhone(sharedPreferences.getString("conphone", "")));
            }
            boundPhoneText.setVisibility(View.GONE);
        } else {
            nickText.setText("个人中心");
            boundPhoneText.setText("登录后更便捷");
        }
    }

    @Override
    public void updateEyeImage(int state) {
        // Guards against calls made before the view is built, when eyeImage is still null.
        if (eyeImage != null) {

            // Any non-zero state selects the icon: 0 clears it, while 1 or -1 both set it.
            if (state != 0) {
                eyeImage.setSelected(true);
            } else {
                eyeImage.setSelected(false);
            }
        }
    }

    /**
     * Starts the given activity class with no extras, using the host activity as context.
     */
    public void openActivity(Class _class) {

        startActivity(new Intent(getActivity(), _class));
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
