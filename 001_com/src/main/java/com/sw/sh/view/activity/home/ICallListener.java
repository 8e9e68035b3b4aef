/*
 * Callback contract with one method that receives an untyped message object.
 */
package com.sw.sh.view.activity.home;

public interface ICallListener {
	public void transfermsg(Object arg0);
}
