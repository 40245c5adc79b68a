/*
 * Feeds literal JSON replies to the static parse methods of four response classes and pins how
 * each one treats respcode. A string code becomes an int, and on a failing code the body fields
 * are expected to stay unread. A missing respcode is handled differently: the login reply still
 * reads its fields, while the order list reply takes code 99 and no list. Text that is not JSON
 * makes LoginRsp.parse return null.
 */
package cn.elvero.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.elvero.http.response.CarListRsp;
import cn.elvero.http.response.EndJourneyRsp;
import cn.elvero.http.response.GetOrderRsp;
import cn.elvero.http.response.LoginRsp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsersTest {

    @Test
    public void loginReplyReadsTheDriverOnlyOnSuccess() {
        LoginRsp ok = LoginRsp.parse("{\"respcode\":\"00\",\"driverid\":1001,\"name\":\"张师傅\",\"carid\":1}");
        assertEquals(0, ok.getRespcode());
        assertEquals(1001, ok.getDriverid());
        assertEquals("张师傅", ok.getName());

        LoginRsp noCode = LoginRsp.parse("{\"driverid\":7}");
        assertEquals(7, noCode.getDriverid());

        LoginRsp refused = LoginRsp.parse("{\"respcode\":\"11\",\"driverid\":1001}");
        assertEquals(11, refused.getRespcode());
        // Code "11" is expected to stop the parse before driverid, so the id stays 0 even though
        // the reply carries 1001.
        assertEquals(0, refused.getDriverid());
        assertEquals("司机不存在或密码不正确", refused.getErrorMsg(refused.getRespcode()));

        assertNull(LoginRsp.parse("<html>"));
    }

    @Test
    public void orderListReplyWithoutRespcodeIsAFailure() {
        GetOrderRsp noCode = GetOrderRsp.parse("{\"orderList\":[{\"id\":1}]}");
        assertEquals(99, noCode.getRespcode());
        assertNull(noCode.getOrderList());

        GetOrderRsp ok = GetOrderRsp.parse("{\"respcode\":\"00\",\"orderList\":"
                + "[{\"orderId\":5,\"orderStatus\":2,\"userid\":9,\"origin\":\"首都机场\"}]}");
        assertEquals(1, ok.getOrderList().size());
        assertEquals(5, ok.getOrderList().get(0).getOrderId());
        // The reply's orderStatus and userid keys are read back through getstatus and getuserId.
        assertEquals(2, ok.getOrderList().get(0).getstatus());
        assertEquals(9, ok.getOrderList().get(0).getuserId());
    }

    @Test
    public void aSecondCarListLeavesTheFirstItsOwnCars() {
        CarListRsp first = CarListRsp.parse("{\"respcode\":\"00\",\"carlist\":[{\"carname\":\"京B12345\",\"flag\":1}]}");
        CarListRsp second = CarListRsp.parse("{\"respcode\":\"00\",\"carlist\":[{\"carname\":\"京B54321\"}]}");
        // The first reply's list is checked only after the second parse, so each parse must keep
        // its own list.
        assertEquals(1, first.getCarlist().size());
        assertEquals("京B12345", first.getCarlist().get(0).carname);
        assertEquals("京B54321", second.getCarlist().get(0).carname);
    }

    @Test
    public void endJourneyReplyKeepsItsCodeWithoutAFlag() {
        // A failing code with no flag or map must still be reported as 95.
        EndJourneyRsp refused = EndJourneyRsp.parse("{\"respcode\":\"95\"}");
        assertEquals(95, refused.getRespcode());

        EndJourneyRsp ok = EndJourneyRsp.parse("{\"respcode\":\"00\",\"flag\":1,\"map\":{\"actualfee\":28}}");
        // actualfee is read from inside the nested map object, not from the top level.
        assertEquals(28, ok.getActualfee());
    }
}
