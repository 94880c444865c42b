/*
 * Stand-in for the UC game SDK's order (see UCGameSdk), handed back with a pay answer.
 */
package cn.uc.gamesdk.open;

public class OrderInfo {

	private final String orderId;
	private final String orderAmount;

	public OrderInfo(String orderId, String orderAmount) {
		this.orderId = orderId;
		this.orderAmount = orderAmount;
	}

	@Override
	public String toString() {
		return "order " + orderId + " amount " + orderAmount;
	}
}
