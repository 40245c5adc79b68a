package cn.elvero.http.requestor;

public abstract class BaseRequestor {

	/**
	 * @return 请求地址
	 */
	public abstract String getUrl();

	/**
	 * @return 请求签名
	 */
	protected abstract String getSign();
}
