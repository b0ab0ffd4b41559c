/*
 * Callback that InterceptInfoDealThread invokes with each queued non-empty address string.
 */
package com.seldarex.SandboxJNI;

public interface ISanboxMgr
{
	/**
	 *  根据拦截到的地址信息，进行相关处理。
	 */
	void	DealAddrInfo(String strAddrInfo);
	
}
