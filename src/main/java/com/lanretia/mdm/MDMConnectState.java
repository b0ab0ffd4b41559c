/*
 * Connection states with integer codes; getState maps 1, 2 and 3 back to their states and treats
 * any other code, such as 0, as FAIL.
 */
package com.lanretia.mdm;

public enum MDMConnectState {
	CONNECTING(1), //登录中
	SUCCESS(2),	 //认证成功
	FAIL(3);		 //认证失败

	private int mValue;
	
	public static MDMConnectState getState(int value) {
		MDMConnectState state ;
		switch (value) {
		case 1:
			state =  CONNECTING;
			break;
		case 2:
			state = SUCCESS;
			break;
		case 3:
			state = FAIL;
			break;
		default:
			state = FAIL;
			break;
		}
		return state;
	}
	
	public int getValue() {
		return mValue;
	}

	MDMConnectState(int value) {
		this.mValue = value;
	}
}
