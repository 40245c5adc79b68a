package cn.elvero.logic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import backend.BackendServer;
import cn.elvero.App;
import cn.elvero.Wait;
import cn.elvero.common.interfaces.ActionCallback;
import cn.elvero.http.NetworkParam;
import cn.elvero.http.response.GetSmsRsp;
import cn.elvero.http.response.ResetPwdRsp;
import cn.elvero.util.TripleDes;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResetPasswordControlTest {
    private BackendServer server;
    private final List<Intent> replies = new ArrayList<Intent>();
    private final ActionCallback callback = new ActionCallback() {
        @Override
        public void callback(Intent intent) {
            replies.add(intent);
        }
    };

    @Before
    public void setUp() {
        server = BackendServer.start(0);
        App.localUrl = "http://127.0.0.1:" + server.getPort() + "/pinche/";
        new NetworkParam(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Intent nextReply() {
        final int seen = replies.size();
        Wait.until(new Wait.Condition() {
            public boolean holds() {
                return replies.size() > seen;
            }
        });
        return replies.get(seen);
    }

    @Test
    public void codeIssuedByTheServerResetsThePassword() {
        ResetPasswordControl control = new ResetPasswordControl(callback);
        control.getVerifyCode("13800000001", 2);
        Intent sms = nextReply();
        assertEquals(ResetPasswordControl.ACTION_GET_VERIFY_CODE, sms.getAction());
        GetSmsRsp smsRsp = (GetSmsRsp) sms.getSerializableExtra("SmsResult");
        assertEquals(0, smsRsp.getRespcode());
        String code = server.getState().getAsJsonObject("smsCodes").get("13800000001").getAsString();

        control.resetPassword("13800000001", code + "0", "abcdef");
        ResetPwdRsp wrong = (ResetPwdRsp) nextReply().getSerializableExtra("ResetPwdRsp");
        assertEquals(16, wrong.getRespcode());

        control.resetPassword("13800000001", code, "abcdef");
        ResetPwdRsp ok = (ResetPwdRsp) nextReply().getSerializableExtra("ResetPwdRsp");
        assertEquals(0, ok.getRespcode());
        assertEquals(TripleDes.encrypt("abcdef"), server.getState().getAsJsonArray("drivers")
                .get(0).getAsJsonObject().get("pwd").getAsString());
    }
}
