/*
 * Lets a user add a new delivery address, or edit one passed in under the "address" intent extra,
 * and then posts it as JSON to the add or update endpoint. The region (province, city, area) is
 * picked in a bottom dialog. The dialog's list is backed by the shared regionList, which
 * loadRegionList refills from the region endpoint for a parent id; id 0 asks for the top level. A
 * LiteMallCityListIndex kept in cityIndex across dialog openings holds the chosen names and ids
 * and the current level index (0, 1 or 2). Confirming stores the joined names in areaText, and a
 * new address cannot be saved without it.
 */
package com.melneza.livemall.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.melneza.baseutils.ClickUtils;
import com.melneza.baseutils.LogUtil2;
import com.melneza.baseutils.NetworkUtil2;
import com.melneza.baseutils.StringUtils;
import com.melneza.livemall.BoxMallApplication;
import com.melneza.livemall.R;
import com.melneza.livemall.account.UserAccountManager;
import com.melneza.livemall.adapter.RegionAdapter;
import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.base.BaseActivity;
import com.melneza.livemall.entity.LiteMallCityListIndex;
import com.melneza.livemall.entity.RegionList;
import com.melneza.livemall.entity.RegionList.LiteMallLoacationData;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;
import retrofit2.Call;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AddAddressActivity extends BaseActivity {

	private TextView titleView;
	private TextView saveView;
	private EditText nameEdit;
	private EditText phoneEdit;
	private EditText addressEdit;
	private RelativeLayout areaLayout;
	private Switch defaultSwitch;
	private TextView prefixAddressView;
	/**
	 * Non-null only when the screen was opened with an "address" extra. It switches the title,
	 * prefills the fields and makes save call editAddress instead of addAddress.
	 */
	UserAddressList.UserAddress address;
	private View backView;
	/**
	 * Set from the edited address on start and from the switch on each save click; addAddress
	 * reads this field.
	 */
	private boolean isDefault;
	/**
	 * Backing list shared by every RegionAdapter built in showCityDialog. loadRegionList replaces
	 * its contents, and dismissing the dialog empties it.
	 */
	private ArrayList<LiteMallLoacationData> regionList = new ArrayList<>();
	/**
	 * Province, city and area names joined with no separator. It is set from the edited address or
	 * on confirm, shown in prefixAddressView, and required before a new address can be saved.
	 */
	private String areaText;
	/**
	 * Created on the first dialog opening and reused afterward, so a choice survives closing the
	 * dialog; a successful editAddress destroys and nulls it.
	 */
	LiteMallCityListIndex cityIndex;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.litemall_add_address_activity);
		// Must run first, because the next call fills the form from address and the region preload
		// reads its city id.
		reportPageEnter();
		reportPageLeave();
		// Preloads regionList before any dialog exists, passing no adapter and no cityIndex, so
		// only the list is filled. For an edit it loads the children of the stored city; otherwise
		// it loads the top level (id 0).
		loadRegions(address != null ? address.getCity_id() : 0);
	}

	private void reportPageEnter() {
		Intent intent = getIntent();
		if (intent != null) {
			address = (UserAddressList.UserAddress) intent.getSerializableExtra("address");
		}
	}

	private void loadRegions(int regionId) {
		loadRegionList(regionId, null, null, "", false);
	}

	/**
	 * Asks the region endpoint for the children of regionId and, on success, replaces regionList
	 * with them. The cityIndex parameter shadows the field; callers pass either the field or null,
	 * and the field itself is read through AddAddressActivity.this. A non-empty chooseName means
	 * the user tapped that region, so its name is recorded at the current level and the index
	 * moves on. chooseFlag means the already chosen id at the current level is highlighted again.
	 */
	private void loadRegionList(final int regionId, final RegionAdapter adapter, final LiteMallCityListIndex cityIndex, final String chooseName, final boolean chooseFlag) {
		HttpManager.getInstance().create(LiveMallApi.class)
				.getRegionList(regionId)
				.enqueue(new NetDataCallback() {
					@Override
					protected void success(Object result) {
						onRegionsLoaded((RegionList) result);
					}

					protected void onRegionsLoaded(RegionList data) {
						if(data == null){
							return;
						}
						List<LiteMallLoacationData> dataList = data.getRegion_list();
						// An empty child list means the chosen region has no lower level. A city
						// with no areas becomes its own area; on the area level the region itself
						// becomes the area.
						if(dataList.size() == 0){
							//最后一个li,县级市
							if(cityIndex != null && cityIndex.getIndex() == 1 && StringUtils.isNotEmpty(chooseName)){
								// A city with no children is stored as both city and area, so all
								// three names that confirm needs are filled.
								cityIndex.setCityText(chooseName, regionId);
								cityIndex.setAreaText(chooseName, regionId);
							}else if(cityIndex != null && cityIndex.getIndex() == 2 && StringUtils.isNotEmpty(chooseName)){
								cityIndex.setAreaText(chooseName, regionId);
							}
						}else{
							regionList.clear();
							regionList.addAll(dataList);
							//适配器刷新数据
							if(adapter != null){
								adapter.notifyDataSetChanged();
							}
							// Highlighting runs before the tapped name is recorded and the level
							// advances, so it uses the id stored for the level being shown. For
							// example, on returning to level 1 with city id 12 stored, the row
							// whose id is 12 is selected.
							if(AddAddressActivity.this.cityIndex != null){
								int index = AddAddressActivity.this.cityIndex.getIndex();
								if(index == 0){
									if(chooseFlag)
										selectRegionItem(adapter, AddAddressActivity.this.cityIndex.getmProvinceId());
								}
								else if(index == 1){
									if(chooseFlag)
										selectRegionItem(adapter, AddAddressActivity.this.cityIndex.getmCityId());
								}
								else if(index == 2){
									if(chooseFlag)
										selectRegionItem(adapter, AddAddressActivity.this.cityIndex.getmAreaId());
								}
							}
							if(cityIndex != null && StringUtils.isNotEmpty(chooseName)){
								int index = cityIndex.getIndex();
								if(index == 0){
									cityIndex.setProvinceText(chooseName, regionId);
								}else if(index == 1){
									cityIndex.setCityText(chooseName, regionId);
								}else if(index == 2){
									cityIndex.setAreaText(chooseName, regionId);
								}
								//自动切换下一个
								index = index >= 2 ? index : index + 1;
								cityIndex.chooseDestIndex(index);
							}
						}
					}
				});
	}


	/**
	 * Binds the form views and their listeners, and for an edit fills them from address. It needs
	 * address already read, so it runs after reportPageEnter.
	 */
	private void reportPageLeave() {
		titleView = (TextView) findViewById(R.id.title);
		saveView = (TextView) findViewById(R.id.save_tv);
		nameEdit = (EditText) findViewById(R.id.sendee_name);
		phoneEdit = (EditText) findViewById(R.id.sendee_tele);
		addressEdit = (EditText) findViewById(R.id.sendee_address);
		areaLayout = (RelativeLayout) findViewById(R.id.choose_area);
		defaultSwitch = (Switch) findViewById(R.id.checkbox);
		prefixAddressView = (TextView) findViewById(R.id.prefix_address_tv);
		areaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The region list comes from the network, so the dialog only opens when a
				// connection is available.
				if (NetworkUtil2.isNetworkAvailable(AddAddressActivity.this)) {
					showCityDialog();
				} else {
					Toast.makeText(BoxMallApplication.getHostContext(), "网络连接异常,无法获取所在地区列表", Toast.LENGTH_SHORT).show();
				}
			}
		});

		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				{
					// Checks run in this order: connection, repeated-tap guard, name, phone, then
					// region and detail address. The first failure shows a toast and nothing is
					// sent.
					if (!NetworkUtil2.isNetworkAvailable(getApplicationContext())) {
						Toast.makeText(BoxMallApplication.getHostContext(), "当前网络不可用", Toast.LENGTH_SHORT).show();
						return;
					}
					if (ClickUtils.isFastClick()) {
						return;
					}
					String sendeeName = nameEdit.getText().toString();
					String sendeePhone = phoneEdit.getText().toString();
					String sendeeAddr = addressEdit.getText().toString();
					isDefault = defaultSwitch.isChecked();
					if (StringUtils.isEmpty(sendeeName)) {
						Toast.makeText(BoxMallApplication.getHostContext(), "用户名不为空", Toast.LENGTH_SHORT).show();
					} else if (StringUtils.isEmpty(sendeePhone)) {
						Toast.makeText(BoxMallApplication.getHostContext(), "电话号不为空", Toast.LENGTH_SHORT).show();
					} else {
						if (address != null) {
							// An edit where the dialog was never opened keeps the stored region
							// ids and names; once the dialog has been opened, cityIndex's values
							// are sent instead.
							if(cityIndex == null){
								editAddress(sendeeAddr, address.getProvince_id(), address.getCity_id(), address.getArea_id(), address.getProvince(), address.getCity(), address.getArea(), isDefault, sendeePhone, sendeeName,
										address.getProvince(), address.getCity(), address.getArea());
							}else{
								editAddress(sendeeAddr, cityIndex.getmProvinceId(), cityIndex.getmCityId(), cityIndex.getmAreaId(), cityIndex.getProvince(), cityIndex.getCity(), cityIndex.getArea(), isDefault, sendeePhone, sendeeName,
										cityIndex.getProvince(), cityIndex.getCity(), cityIndex.getArea());
							}
						} else {
							// A new address needs a region confirmed in the dialog. A cityIndex
							// alone is not enough, since areaText is only set when all three names
							// were chosen and confirm was tapped.
							if(cityIndex == null || StringUtils.isEmpty(areaText)){
								Toast.makeText(BoxMallApplication.getHostContext(), "请选择所在地区", Toast.LENGTH_SHORT).show();
							}else{
								if(StringUtils.isEmpty(sendeeAddr)){
									Toast.makeText(BoxMallApplication.getHostContext(), "详细地址不为空", Toast.LENGTH_SHORT).show();
								}else{
									addAddress(sendeeAddr, cityIndex.getmProvinceId(), cityIndex.getmCityId(), cityIndex.getmAreaId(),
											sendeePhone, sendeeName, cityIndex.getProvince(), cityIndex.getCity(), cityIndex.getArea());
								}
							}
						}

					}
				}
			}
		});
		backView = findViewById(R.id.mail_home_back);
		backView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setText(address == null ? "添加收货地址" : "编辑地址");
		if (address != null) {
			nameEdit.setText(address.getName());
			phoneEdit.setText(address.getMobile());
			addressEdit.setText(address.getAddress());
			// Only the value 1 marks the default address; any other value leaves the switch off.
			isDefault = address.getIs_default() == 1 ? true : false;
			defaultSwitch.setChecked(isDefault);
			areaText = address.getProvince() + address.getCity() + address.getArea();
			prefixAddressView.setText(areaText);
		}

	}

	/**
	 * Builds and shows the region picker as a bottom sheet. Each opening makes a new dialog and
	 * adapter over the shared regionList and records in saveAddress the region in effect before
	 * opening. It then wires level switching, row taps, confirm and close to cityIndex.
	 */
	private void showCityDialog() {

		final Dialog dialog = new Dialog(this, R.style.BaseDialog);
		dialog.setContentView(R.layout.litemall_add_address_city_list);
		dialog.setCanceledOnTouchOutside(true);

		final RegionAdapter adapter = new RegionAdapter(this, regionList);
		RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recyclerView);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		recyclerView.setAdapter(adapter);

		/**
		 * 默认显示收货地址对应的省市区
		 */
		final UserAddressList.UserAddress saveAddress = new UserAddressList.UserAddress();
		// First opening: a new cityIndex is bound to this dialog and, for an edit, prefilled at
		// level 2 with the stored region. Highlighting the stored area relies on regionList
		// holding that city's areas from the preload in onCreate.
		if(cityIndex == null){
			cityIndex = new LiteMallCityListIndex(dialog);
			//选中默认显示的数据
			if (address != null) {
				cityIndex.setProvinceText(address.getProvince(), address.getProvince_id());
				cityIndex.setCityText(address.getCity(), address.getCity_id());
				cityIndex.setAreaText(address.getArea(), address.getArea_id());
				cityIndex.chooseDestIndex(2);
				selectRegionItem(adapter, address.getArea_id());
				// This snapshot is what closing without confirming restores.
				saveAddress.setProvince(address.getProvince());
				saveAddress.setProvince_id(address.getProvince_id());
				saveAddress.setCity(address.getCity());
				saveAddress.setCity_id(address.getCity_id());
				saveAddress.setArea_id(address.getArea_id());
				saveAddress.setArea(address.getArea());
			}else{
				cityIndex.initChoosen();
			}
		}else{
			// Later openings hand the new dialog to the existing cityIndex through
			// findFiViewAgain. regionList was emptied on the last dismiss, so it is reloaded here.
			cityIndex.findFiViewAgain(dialog);
			// A non-zero area id means a full region was chosen before, and the picker reopens at
			// level 2 on that city's areas. Otherwise the choice is reset and the top level is
			// loaded.
			if(cityIndex.getmAreaId() != 0){
				cityIndex.chooseDestIndex(2);
				cityIndex.setProvinceText(cityIndex.getProvince(), cityIndex.getmProvinceId());
				cityIndex.setCityText(cityIndex.getCity(), cityIndex.getmCityId());
				cityIndex.setAreaText(cityIndex.getArea(), cityIndex.getmAreaId());
				saveAddress.setProvince(cityIndex.getProvince());
				saveAddress.setProvince_id(cityIndex.getmProvinceId());
				saveAddress.setCity_id(cityIndex.getmCityId());
				saveAddress.setCity(cityIndex.getCity());
				saveAddress.setArea_id(cityIndex.getmAreaId());
				saveAddress.setArea(cityIndex.getArea());
				selectRegionItem(adapter, cityIndex.getmAreaId());
				loadRegionList(cityIndex.getmCityId(), adapter, cityIndex, "", false);
			}else{
				cityIndex.initChoosen();
				adapter.setSelectedPosition(-1);
				loadRegionList(0, adapter, cityIndex, "", false);
			}
		}

		adapter.setListener(new RegionAdapter.OnRegionClickListener() {
			@Override
			public void onClick(final int position, final LiteMallLoacationData data, final TextView textView) {
				int index = cityIndex.getIndex();
				final int regionId = data.get_id();
				final String chooseName = data.getName();
				// Above level 2, a tap loads the tapped region's children, and the callback
				// records the tapped name. At level 2 the tap is final: it only sets the area and
				// highlights the row, with no request.
				if(cityIndex.getIndex() != 2){
					adapter.setSelectedPosition(-1);
					loadRegionList(regionId, adapter, cityIndex, chooseName, false);
				}else{
					cityIndex.setAreaText(data.getName(), data.get_id());
					adapter.setSelectedPosition(position);
				}
			}
		});

		TextView confirmBt = (TextView)dialog.findViewById(R.id.city_list_confirm);
		confirmBt.setOnClickListener(new View.OnClickListener() {
										 @Override
										 public void onClick(View v) {
											 // Only a full three-part choice updates areaText. A
											 // partial choice leaves the previous text, which the
											 // dismiss listener then compares against to restore
											 // the snapshot.
											 if(StringUtils.isNotEmpty(cityIndex.getProvince()) && StringUtils.isNotEmpty(cityIndex.getCity())
													 && StringUtils.isNotEmpty(cityIndex.getArea())){
											 	areaText = cityIndex.getProvince() + cityIndex.getCity() + cityIndex.getArea();
											 }
											 dialog.dismiss();
										 }
									 }
		);

		cityIndex.setOnIndexClickListener(new LiteMallCityListIndex.onIndexClickListener() {
			@Override
			public void onProvinceIndex() {
				//返回前，记录为选中状态
				if(cityIndex != null){
					cityIndex.cleanCityAndArea();
				}
				// Going back to the province level drops the city and area and reloads the top
				// level; if a province id is stored, that province is highlighted.
				loadRegionList(0, adapter, cityIndex, "", cityIndex.getmProvinceId() != 0? true : false);
			}

			@Override
			public void onCityIndex() {
				if(cityIndex != null){
					cityIndex.cleanArea();
				}
				// With no city chosen yet there is nothing to highlight, so the selection is
				// cleared.
				if(cityIndex.getmCityId() == 0){
					adapter.setSelectedPosition(-1);
				}
				loadRegionList(cityIndex.getmProvinceId(), adapter, cityIndex, "", cityIndex.getmCityId() != 0? true : false);
			}

			@Override
			public void onAreaIndex() {
				adapter.setSelectedPosition(-1);
				// Reloads the areas of the stored city without highlighting any row.
				loadRegionList(cityIndex.getmCityId(), adapter, cityIndex, "", false);
			}
		});

		ImageView closeBt = (ImageView) dialog.findViewById(R.id.close_icon);
		closeBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//恢复打开前的选择
				if(saveAddress.getArea_id() != 0){
					cityIndex.setProvinceText(saveAddress.getProvince(), saveAddress.getProvince_id());
					cityIndex.setCityText(saveAddress.getCity(), saveAddress.getCity_id());
					cityIndex.setAreaText(saveAddress.getArea(), saveAddress.getArea_id());
				}
				dialog.dismiss();
			}
		});

		Window window = dialog.getWindow();
		// Full width and content height, anchored to the bottom and animated with the AnimBottom
		// style.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimBottom);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// A choice that was not confirmed is put back to the one from before opening.
				if(cityIndex != null && saveAddress.getArea_id() != 0
						&& !(cityIndex.getProvince() + cityIndex.getCity() + cityIndex.getArea()).equals(areaText)){
					cityIndex.setProvinceText(saveAddress.getProvince(), saveAddress.getProvince_id());
					cityIndex.setCityText(saveAddress.getCity(), saveAddress.getCity_id());
					cityIndex.setAreaText(saveAddress.getArea(), saveAddress.getArea_id());
				}
				if(prefixAddressView != null){
					prefixAddressView.setText(areaText);
				}
				// Emptied so the next opening reloads its rows instead of showing the previous
				// level's list.
				regionList.clear();
			}
		});
		dialog.show();
	}

	/**
	 * Highlights the row of regionList whose id equals areaId, found by linear search. With no
	 * match, for example ids [11, 12] and areaId 30, position 0 is selected.
	 */
	private void selectRegionItem(RegionAdapter adapter, int areaId) {
		int selected = 0;
		for (int i = 0; i < regionList.size(); i++) {
			LiteMallLoacationData data = regionList.get(i);
			if (data.get_id() == areaId) {
				selected = i;
				break;
			}
		}

		adapter.setSelectedPosition(selected);
	}

	/**
	 * Posts a new address as a JSON body, with ids sent as strings and is_default as 1 or 0 from
	 * the isDefault field. On success the activity returns RESULT_OK and finishes. On failure the
	 * callback's base handling runs and a toast is shown.
	 */
	private void addAddress(String address, int provinceId, int cityId, int areadId, String mobile, String name, String province, String city, String area) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("province_id", provinceId + "");
			jsonObject.put("city_id", cityId + "");
			jsonObject.put("area_id", areadId + "");
			jsonObject.put("mobile", mobile);
			jsonObject.put("address", address);
			jsonObject.put("name", name);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("area", area);
			jsonObject.put("user_id", UserAccountManager.getInstance().getUserId());
			jsonObject.put("is_default", isDefault ? 1 : 0);
		} catch (Exception e) {
		}
		RequestBody body = RequestBody.create(
				MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
		LogUtil2.log("tom--body-->" + body);
		HttpManager.getInstance().create(LiveMallApi.class)
				.addAddress(body)
				.enqueue(new NetDataCallback() {
					@Override
					protected void success(Object result) {
						Toast.makeText(BoxMallApplication.getHostContext(), "添加地址成功 ", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onFailure(Call call, Throwable throwable) {
						super.onFailure(call, throwable);
						Toast.makeText(BoxMallApplication.getHostContext(), "添加地址时发生异常,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Sends the same fields as addAddress, plus address_id taken from the edited address. The
	 * address and isDefault parameters shadow the fields, so the edited record is read as
	 * this.address. An empty detail address stops the method before any request is made.
	 */
	private void editAddress(String address, int provinceId, int cityId, int areadId, String provinceName, String cityName, String areadName, boolean isDefault, String mobile, String name,
							 String province, String city, String area) {
		if (StringUtils.isEmpty(address)) {
			Toast.makeText(BoxMallApplication.getHostContext(), "详细地址不为空", Toast.LENGTH_SHORT).show();
			return;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("address", address);
			jsonObject.put("province_id", provinceId + "");
			jsonObject.put("city_id", cityId + "");
			jsonObject.put("area_id", areadId + "");
			jsonObject.put("address_id", this.address.get_id() + "");
			jsonObject.put("mobile", mobile);
			jsonObject.put("name", name);
			jsonObject.put("province", province);
			jsonObject.put("city", city);
			jsonObject.put("area", area);
			jsonObject.put("user_id", UserAccountManager.getInstance().getUserId());
			jsonObject.put("is_default", isDefault ? 1 : 0);
		} catch (Exception e) {
		}
		RequestBody body = RequestBody.create(
				MediaType.parse("application/json;charset=utf-8"), jsonObject.toString());
		LogUtil2.log("tom--body-->" + body);
		HttpManager.getInstance().create(LiveMallApi.class)
				.updateAddress(body)
				.enqueue(new NetDataCallback() {
					@Override
					protected void success(Object result) {
						Toast.makeText(BoxMallApplication.getHostContext(), "编辑地址成功 ", Toast.LENGTH_SHORT).show();
						setResult(RESULT_OK);
						finish();
						if(cityIndex != null){
							cityIndex.destroy();
							cityIndex = null;
						}
					}

					@Override
					public void onFailure(Call call, Throwable throwable) {
						super.onFailure(call, throwable);
						Toast.makeText(BoxMallApplication.getHostContext(), "编辑地址时发生异常,请稍后重试", Toast.LENGTH_SHORT).show();
					}
				});
	}

	@Override
	protected String getPageId() {
		return "p_add_address_activity";
	}
}
