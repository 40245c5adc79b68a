/*
 * Response type that adds no fields or parsing to BaseRsp.
 */
package cn.elvero.http.response;

public class UpdateTripRsp extends BaseRsp{
}
