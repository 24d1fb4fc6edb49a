package com.briverix.blackboxinstallation.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.briverix.blackboxinstallation.AppTest;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

public class Retrofit2Test extends AppTest {
    private final List<String> replies = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();
    private final RetrofitResponse listener = new RetrofitResponse() {
        @Override
        public void onServiceResponse(int serviceCode, Response<ResponseBody> response) {
            try {
                codes.add(serviceCode);
                replies.add(response.body().string());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }
    };

    @Test
    public void getGoesToTheMethodsBaseAndRepliesWithItsCode() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Retrofit2(activity, listener, 100, Constant.LOGIN + "username=ravi&password=ravi@123").callPumaService(false);
        waitFor(() -> !replies.isEmpty());
        assertEquals(100, (int) codes.get(0));
        assertEquals("101", new JSONObject(replies.get(0)).getString("EmpId"));
    }

    @Test
    public void bodyIsPostedAsJson() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject body = new JSONObject().put("Imagebase", "aGVsbG8=");
        new Retrofit2(activity, listener, 102, Constant.UPLOAD_IMAGE, body).callServiceImage(true);
        waitFor(() -> !replies.isEmpty());
        assertEquals("/uploads/image_1.jpg", new JSONObject(replies.get(0)).getJSONObject("data").getString("imagePath"));
        assertEquals(5, backend.store.table("images").get(0).getAsJsonObject().get("bytes").getAsInt());
    }

    @Test
    public void settingKeepsTheBasePath() {
        System.setProperty(Retrofit2.BACKEND_PROPERTY, "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9/api/", Retrofit2.baseUrl(Constant.BASE_140));
    }

    @Test
    public void transportFailureTellsTheUserAndDoesNotCallBack() throws Exception {
        backend.stop();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new Retrofit2(activity, listener, 100, Constant.LOGIN).callPumaService(false);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Server not reachable, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(replies.isEmpty());
    }
}
