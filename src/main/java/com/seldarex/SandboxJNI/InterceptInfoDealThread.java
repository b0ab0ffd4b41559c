/*
 * Polls a shared list of address strings and hands them to an ISanboxMgr. addInfo appends under a
 * lock; run wakes every 200 ms and, if the list is non-empty, removes one non-empty entry via
 * getInfo and passes it to DealAddrInfo. The lock is static, so all instances share it.
 */
package com.seldarex.SandboxJNI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class InterceptInfoDealThread extends Thread
{
	private static Lock lock = new ReentrantLock();
	/**
	 * The constructor replaces this with the list it is given, and that list itself becomes the
	 * queue.
	 */
	private List<String> lsAddrInfo = new ArrayList<String>();
	public ISanboxMgr iSanboxMgr = null;

	public InterceptInfoDealThread( List<String> lsInfo, ISanboxMgr iSanboxMgr )
	{
		lsAddrInfo = lsInfo;
		this.iSanboxMgr = iSanboxMgr;
		
	}
	
	public void addInfo( String IPInfo )
	{
		lock.lock();
		lsAddrInfo.add( IPInfo );
		lock.unlock();
	}

	/**
	 * Removes and returns the first non-empty entry. Empty entries are skipped but left in place,
	 * and it returns "" when no non-empty entry exists.
	 */
	public String getInfo()
	{
		String str = "";
		lock.lock();
		Iterator<String> it = lsAddrInfo.iterator(); 
		while( it.hasNext() )
		{  
			str = it.next();
			if( str.isEmpty() )
			{
				continue;
			}
			else
			{
				it.remove();
				// Unlocks before this early return so the lock is released on both exit paths.
				lock.unlock();
				return str;
			}
		}
		lock.unlock();
		
		return str;
	}
	/**
	 * Runs forever and handles at most one entry per wake, so a backlog drains at about five
	 * entries per second. An interrupt is printed, and the loop continues.
	 */
	public void run()
	{
		while( true )
		{
			//休眠一段时间
			try
			{
				this.sleep( 200 );
			}
			catch( Exception e )
			{
				e.printStackTrace();
			}
			
			if( lsAddrInfo.size() > 0 )
			{
				String strAddrInfo = getInfo();
				if( strAddrInfo.isEmpty() )
				{
					continue;
				}
				else
				{
					this.iSanboxMgr.DealAddrInfo( strAddrInfo );

				}
			}
		}
	}
}
