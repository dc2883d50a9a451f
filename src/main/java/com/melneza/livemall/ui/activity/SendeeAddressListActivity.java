/*
 * Lists the user's saved delivery addresses and returns one to the caller. The optional "id" extra
 * names the address currently in use. The list comes from getAddressList, and selectedAddress
 * becomes that address or, with no id, the default one. Each row can be picked, made default,
 * deleted after confirmation, or edited. Setting a default or a successful add/edit triggers a new
 * fetch, while a delete removes the row locally. Back returns selectedAddress as found in the
 * current list, or a placeholder with id -1. Picking a row returns that row. Every result is
 * RESULT_OK under the extra "address".
 */
package com.melneza.livemall.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.config.CommonDialogs;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SendeeAddressListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Created with the activity and reads addressList directly instead of keeping its own data. It
     * is attached to the RecyclerView in initView.
     */
    private AddressAdapter adapter = new AddressAdapter();
    private RecyclerView addressRecyclerView;

    /**
     * Shared by the adapter, the delete callback and returnSelectedAddress. Each fetch clears and
     * refills it.
     */
    private ArrayList<UserAddressList.UserAddress> addressList = new ArrayList<UserAddressList.UserAddress>();
    /**
     * Request code used both for adding a new address and for editing an existing one. A RESULT_OK
     * from either reloads the list.
     */
    public static final int ADD_ADDRESS = 100;

    private LinearLayout emptyLayout;
    private View loadingView;
    /**
     * The id from the "id" extra, or -1 when it is absent. -1 means no address is preselected:
     * selection then falls back to the default address, and every row shows the unused label.
     */
    private int addressId = -1;

    /**
     * Found on the first fetch that produces a match. It is never cleared, so later reloads keep
     * the earlier choice, because the lookup below runs only while it is null.
     */
    private UserAddressList.UserAddress selectedAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.litemall_user_address_list_activity);
        if (getIntent() != null) {
            addressId = getIntent().getIntExtra("id", -1);
        }
        // initView must run before the fetch, since the callback uses addressRecyclerView,
        // emptyLayout, loadingView and adapter.
        initView();
        // Delegates to reportPageEnter, which starts the asynchronous address fetch.
        reportPageLeave();
    }

    private void reportPageEnter() {

        LiveMallApi  liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.getAddressList().enqueue(new NetDataCallback<UserAddressList>() {
            @Override
            protected void success(UserAddressList response) {
                // A null response leaves the list and views untouched.
                if (response != null) {
                    if (addressList != null) {
                        // Clears first, so a reload replaces the rows instead of adding
                        // duplicates.
                        addressList.clear();
                    }
                    List<UserAddressList.UserAddress> list = response.getAddress_list();
                    if (list.size() > 0) {
                        // Shows the list when there are addresses and the empty layout when there
                        // are none. Both calls hide the loading view.
                        setViewVisibility(true, false, false);
                    } else {
                        setViewVisibility(false, false, true);
                    }

                    // Only used when no id was passed. The loop does not stop at the first match,
                    // so if positions 1 and 3 are both flagged default, position 3 wins.
                    for (int i = 0; i < list.size(); i++) {
                        UserAddressList.UserAddress userAddress = list.get(i);
                        if (userAddress.getIs_default() == 1 && addressId == -1) {
                            selectedAddress = userAddress;
                        }
                    }

                    // Falls back to matching the passed id, again keeping the last match. With id
                    // 42 and no flagged default, the entry whose id is 42 is selected. If nothing
                    // matches, selectedAddress stays null and back returns the -1 placeholder.
                    if (selectedAddress == null) {
                        for (int i = 0; i < list.size(); i++) {
                            UserAddressList.UserAddress userAddress = list.get(i);
                            if (userAddress.get_id() == addressId) {
                                selectedAddress = userAddress;
                            }
                        }
                    }

                    addressList.addAll(list);
                    adapter.notifyDataSetChanged();
                }
            }
        });


    }

    private void reportPageLeave() {
        reportPageEnter();
    }

    private void initView() {
        TextView addButton = (TextView) findViewById(R.id.add_new_address_tv);
        addressRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayout back = (LinearLayout) findViewById(R.id.mail_home_back);
        addButton.setOnClickListener(this);
        back.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);
        emptyLayout = findViewById(R.id.address_empty_ll);
        addressRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        addressRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        Drawable drawable = getApplicationContext().getResources().getDrawable(R.drawable.litemall_address_item_divider);
        itemDecoration.setDrawable(drawable);
        addressRecyclerView.addItemDecoration(itemDecoration);
        addressRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_new_address_tv: {
                Intent inte = new Intent(SendeeAddressListActivity.this,
                        AddAddressActivity.class);
                startActivityForResult(inte, ADD_ADDRESS);
            }
            break;
            case R.id.mail_home_back: {
                // The result must be set before finish() so the caller receives it.
                returnSelectedAddress();
                finish();
            }
            break;
        }
    }

    /**
     * Always replies RESULT_OK. A placeholder address with id -1 is returned when the list is
     * empty, or when selectedAddress is not found in it by contains(), which compares address
     * ids, so the same address still matches after the list has been loaded again; the list's
     * current entry with that id is returned, as an edit may have changed it.
     */
    private void returnSelectedAddress() {
        if (addressList.isEmpty()) {
            UserAddressList.UserAddress address = new UserAddressList.UserAddress();
            address.set_id(-1);
            setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));
        } else {
            if (addressList.contains(selectedAddress)) {
                setResult(Activity.RESULT_OK, new Intent().putExtra("address", addressList.get(addressList.indexOf(selectedAddress))));
            } else {
                UserAddressList.UserAddress address = new UserAddressList.UserAddress();
                address.set_id(-1);
                setResult(Activity.RESULT_OK, new Intent().putExtra("address", address));

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the result before super.onBackPressed() finishes the activity, so that back and the
        // back button return the same thing.
        returnSelectedAddress();
        super.onBackPressed();
    }

    /*
     * 删除地址
     */
    private void deleteAddress(int id, final int position) {
        // The id is sent as its decimal string, so 42 becomes "42".
        LiveMallApi  liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        liveMallApi.deleteAddress(""+id).enqueue(new NetDataCallback() {

            @Override
            protected void success(Object response) {
                Toast.makeText(BoxMallApplication.getHostContext(),
                        "删除地址成功",
                        Toast.LENGTH_SHORT).show();
                // Removes by the position captured when the row was bound, not by the id. This
                // relies on the list not having been reloaded since then.
                addressList.remove(position);
                adapter.notifyDataSetChanged();
                // Deleting the last row switches the screen to the empty layout. The list is not
                // fetched again.
                if (addressList.size() == 0) {
                    setViewVisibility(false, false, true);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                // The superclass handler runs first, and then the toast is shown.
                super.onFailure(call, e);
                Toast.makeText(BoxMallApplication.getHostContext(),
                        "删除地址请求失败,请稍后尝试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setDefaultAddress(int id) {
        // Sends the body {"address_id": id, "is_default": 1}. A failed put is swallowed, as in the
        // other JSON builders.
        JSONObject json = new JSONObject();
        try {
            json.put("address_id",id);
            json.put("is_default",1);
        } catch (Exception ignored) {
        }
        LiveMallApi  liveMallApi = HttpManager.getInstance().create(LiveMallApi.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json.toString());
        liveMallApi.setDefaultAddress( requestBody).enqueue(new NetDataCallback() {

            @Override
            protected void success(Object response) {
                Toast.makeText(BoxMallApplication.getHostContext(),
                        "设置默认地址成功",
                        Toast.LENGTH_SHORT).show();
                // Refetches so the rows get the server's new is_default flags. Only the server
                // changes which row is default, not local state.
                reportPageEnter();
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                Toast.makeText(BoxMallApplication.getHostContext(),
                        "设置默认地址请求失败,请稍后尝试",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both adding and editing use ADD_ADDRESS, so either one reloads the list on RESULT_OK.
        // Other request codes and a cancelled result are ignored.
        switch (requestCode) {
            case ADD_ADDRESS:
                if (resultCode == Activity.RESULT_OK) {
                    LogUtil2.log("--->onActivityResult3---" + "添加地址成功，回到列表页 刷列表");
                    reportPageEnter();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each flag sets its view to VISIBLE or GONE, never INVISIBLE. Every call in this class passes
     * false for the loading flag, so the loading view is only ever hidden.
     */
    private void setViewVisibility(boolean listV, boolean pbV, boolean emtV) {
        if (listV) {
            addressRecyclerView.setVisibility(View.VISIBLE);
        } else {
            addressRecyclerView.setVisibility(View.GONE);
        }

        if (pbV) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }

        if (emtV) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
    }


    @Override
    protected String getPageId() {
        return "p_user_address_activity";
    }

    class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressViewHolder> {

        @NonNull
        @Override
        public AddressViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View itemView = LayoutInflater.from(SendeeAddressListActivity.this).inflate(R.layout.litemall_address_item,
                    viewGroup, false);
            return new AddressViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull AddressViewHolder viewHolder, final int position) {
            final UserAddressList.UserAddress user = addressList.get(position);
            if (user != null) {
                // The default row shows a red, disabled label. Other rows show a grey, enabled one
                // that can be tapped to make them default. Every bind sets both states because
                // holders are recycled.
                boolean isdefault = user.getIs_default() == 1;
                final String detailAddress = user.getAddress();
                String name = user.getName();
                String mobile = user.getMobile();

                if (isdefault) {
                    viewHolder.defaultText.setText("已设为默认");
                    viewHolder.defaultText.setTextColor(Color.parseColor("#F23B50"));
                    Drawable drawable = getApplicationContext().getResources()
                            .getDrawable(R.drawable.litemall_address_default_icon);
                    // setCompoundDrawables uses the drawable's own bounds, so they must be set
                    // first or the icon would be drawn with empty bounds.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.defaultText.setCompoundDrawables(drawable,null,null,null);
                    viewHolder.defaultText.setEnabled(false);
                } else {
                    viewHolder.defaultText.setText("设为默认");
                    viewHolder.defaultText.setTextColor(Color.parseColor("#A8A9AB"));
                    Drawable drawable = getApplicationContext().getResources()
                            .getDrawable(R.drawable.litemall_address_undefault_icon);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    viewHolder.defaultText.setCompoundDrawables(drawable,null,null,null);
                    viewHolder.defaultText.setEnabled(true);
                }

                // The in-use icon follows the id passed in, not selectedAddress. With addressId 7,
                // only the row whose id is 7 shows the icon, and every other row shows the unused
                // label.
                if (addressId == -1) {
                    viewHolder.useIcon.setVisibility(View.GONE);
                    viewHolder.unuseText.setVisibility(View.VISIBLE);
                } else {
                    if (addressId == user.get_id()) {
                        viewHolder.useIcon.setVisibility(View.VISIBLE);
                        viewHolder.unuseText.setVisibility(View.GONE);
                    } else {
                        viewHolder.useIcon.setVisibility(View.GONE);
                        viewHolder.unuseText.setVisibility(View.VISIBLE);
                    }
                }

                viewHolder.nameText.setText(name);
                viewHolder.phoneText.setText(mobile);
                // The parts are joined with no separator, so province "A", city "B", area "C" and
                // detail "D" show as "ABCD".
                viewHolder.addressText.setText(user.getProvince()+user.getCity()+user.getArea()+detailAddress);
            }

            // Picking a row returns that address immediately and bypasses returnSelectedAddress.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setResult(Activity.RESULT_OK,
                            new Intent().putExtra("address", user));
                    finish();
                }
            });
            viewHolder.defaultText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Checks the network before sending the request, showing a toast and stopping
                    // when it is unavailable.
                    if (!NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),
                                "当前网络不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    UserAddressList.UserAddress address = user;
                    if (address == null) {
                        return;
                    }
                    int id = address.get_id();
                    setDefaultAddress(id);
                }
            });

            viewHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
                        Toast.makeText(getApplicationContext(),
                                "当前网络不可用", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // This local addressId shadows the activity field of the same name inside this
                    // listener.
                    final int addressId = user.get_id();
                    String msg = "是否确定删除该地址";
                    // The confirm dialog's right button calls deleteAddress. The left button and
                    // dismissal do nothing.
                    CommonDialogs.showTwoButtonDialog(SendeeAddressListActivity.this, msg,
                            "删除后不可恢复", "取消",
                            "确定删除", 0,
                            new DialogInterface.OnDismissListener() {

                                @Override
                                public void onDismiss(DialogInterface dialog) {

                                }
                            },
                            new CommonDialogs.ActionListener() {

                                @Override
                                public void onRightClick() {
                                    deleteAddress(addressId, position);
                                }

                                @Override
                                public void onLeftClick() {
                                }
                            });
                }
            });

            viewHolder.editText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Editing opens AddAddressActivity with this address under "address" and the
                    // ADD_ADDRESS request code, so a RESULT_OK from it reloads the list.
                    startActivityForResult(new Intent(SendeeAddressListActivity.this,
                                    AddAddressActivity.class)
                                    .putExtra("address",
                                            user),
                            ADD_ADDRESS);
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return addressList == null ? 0 :addressList.size();
        }

        class AddressViewHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView deleteIcon, useIcon;
            TextView nameText, phoneText, addressText, defaultText, editText, unuseText;

            /**
             * Looks up every child view once per holder, so binding only sets their values.
             */
            public AddressViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.layout);
                deleteIcon = (ImageView) itemView.findViewById(R.id.litemall_delete_address_iv);
                nameText = (TextView) itemView.findViewById(R.id.litemall_address_item_name);
                phoneText = (TextView) itemView.findViewById(R.id.litemall_address_item_tele);
                addressText = (TextView) itemView.findViewById(R.id.litemall_address_item_address);
                defaultText = (TextView) itemView.findViewById(R.id.litemall_default_address);
                editText = (TextView) itemView.findViewById(R.id.litemall_address_item_edit);
                useIcon = (ImageView) itemView.findViewById(R.id.litemall_address_item_use);
                unuseText = (TextView) itemView.findViewById(R.id.litemall_address_item_unuse);

            }
        }
    }
}
