/*
 * Default callbacks for a TCP client: both call methods report -100 and return no message, while
 * state_notify prints a line, then blocks ten seconds.
 */
package com.seldarex.JBlowSnow;

public class SITCCallback {
	public SITcpClient mp_main;

	public SIMsg1   call( SIMsg1  msg_in ,     IntegerHolder i_out    ){
		i_out.value=-100;		
		return null;
	}
	public int     call( SIBuffer  si_in_out     ){
		System.out.println("be call");
		return -100;
	}
	public SIMsg1  state_notify(int i_type){
		        System.out.println("state notify");
	    	try {
				Thread.sleep(10000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

		      return null;
	}
}
