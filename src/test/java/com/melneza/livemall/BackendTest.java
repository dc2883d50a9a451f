package com.melneza.livemall;

import static org.junit.Assert.assertEquals;

import com.melneza.livemall.api.LiveMallApi;
import com.melneza.livemall.entity.BoundPhoneNumRequestBody;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.retrofithttp.HttpManager;
import com.melneza.retrofithttp.net.NetDataCallback;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's own network code against the backend stand-in: a list, a create, an error reply. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    private final LiveMallApi api = HttpManager.getInstance().create(LiveMallApi.class);

    @Test
    public void addedAddressShowsInNextList() throws Exception {
        TestServer.fresh();
        int before = addresses().getAddress_list().size();
        final AtomicReference<String> added = new AtomicReference<>();
        api.addAddress(RequestBody.create(MediaType.parse("application/json"),
                "{\"name\":\"李四\",\"mobile\":\"13800000000\",\"province\":\"北京\",\"city\":\"北京\",\"area\":\"朝阳\",\"address\":\"一号\"}"))
                .enqueue(new NetDataCallback() {
                    @Override
                    protected void success(Object data) {
                        added.set("ok");
                    }
                });
        assertEquals("ok", TestServer.await(added));
        UserAddressList after = addresses();
        assertEquals(before + 1, after.getAddress_list().size());
        assertEquals("李四", after.getAddress_list().get(before).getName());
    }

    @Test
    public void wrongSmsCodeReachesFail() throws Exception {
        TestServer.fresh();
        BoundPhoneNumRequestBody body = new BoundPhoneNumRequestBody();
        body.setPhone_number("13800000000");
        body.setSms_validate_code("000000");
        final AtomicReference<String> result = new AtomicReference<>();
        api.bindPhoneNumber(body).enqueue(new NetDataCallback() {
            @Override
            protected void success(Object data) {
                result.set("success");
            }

            @Override
            protected void fail(int code, String msg) {
                result.set("fail " + msg);
            }
        });
        assertEquals("fail 验证码错误", TestServer.await(result));
    }

    private UserAddressList addresses() throws Exception {
        final AtomicReference<UserAddressList> list = new AtomicReference<>();
        api.getAddressList().enqueue(new NetDataCallback<UserAddressList>() {
            @Override
            protected void success(UserAddressList data) {
                list.set(data);
            }
        });
        return TestServer.await(list);
    }
}
